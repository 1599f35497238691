/*
 * Draws a scrolling ground scene and its overlays, moves a shared camera offset to follow a shot
 * target, builds a shot path for the shot simulator and styles a text box for messages.
 * handleAction is the draw entry point: id 0 draws the HUD, an effect track and a status line, and
 * id 1 draws the ground, the mirrored markers and an info box. The static GameView.cameraOffset is
 * written by clampCamera and resetCamera and read by the drawing methods. edgeClamped is set
 * whenever clampCamera hits an edge, and only resetCamera clears it.
 */
package unnamed;

public class GameScreen {
  public static ListMenu assets;
  public static GameView game;

  AnimationPlayer ground;
  ShotSimulator shotSim;

  Point pathStart, pathEnd, orbitCenter;
  AnimationPlayer effectPanel;

  Point effectAnchor;

  int frame, angle, heading, state, highlightIndex;
  boolean inAction, edgeClamped;

  public void setTilt(int step){}
  public void setTime(long timeMillis){}

  /**
   * Rewinds effect tracks 0 to 2, then starts track 0 at x 0, centred vertically in the layout and
   * raised by the frame height. For example, origin.y 20 and bounds height 200 give 120 minus
   * frameBounds.height.
   */
  public void resetView(){
    effectPanel.setCurrentFrame(0, 0);
    effectPanel.setCurrentFrame(1, 0);
    effectPanel.setCurrentFrame(2, 0);

    frame = 0;

    Rect frameBounds = effectPanel.getFrameOffset(0, 0);
    effectAnchor.set(0, game.layout.origin.y + (game.layout.bounds.height>>1) - frameBounds.height);
    effectPanel.startAt(0, 0, effectAnchor.x, effectAnchor.y);
  }

  // Rotates pos around orbitCenter by the given angle, squashing the result into an ellipse
  void placeAlongOrbit(Point pos, int angle){
    int cos = 0, sin = 0;
    // Converts pos to a bearing and distance measured from orbitCenter, so the angle can be added
    // to the bearing.
    int a = ShotSimulator.angleBetween(orbitCenter, pos);
    int d = ShotSimulator.distanceBetween(orbitCenter, pos);

    pos.x = FixedMath.fixedToInt(d * FixedMath.sin(FixedMath.intToFixed(a+angle)));
    pos.y = FixedMath.fixedToInt(d * FixedMath.cos(FixedMath.intToFixed(a+angle)));

    // The y factor 205 is about a tenth of the x factor 0x800, which flattens the circle into an
    // ellipse. y is subtracted so that a positive cosine moves the point up.
    pos.x = orbitCenter.x + FixedMath.fixedToInt(pos.x * 0x800);
    pos.y = orbitCenter.y - FixedMath.fixedToInt(pos.y * 205);

    heading = FixedMath.multiply(heading, 0x800);
  }

  void handleAction(int id){
    switch(id){
    case 0:
      game.hud.draw();
      game.drawFrame(0);
      // Effect track 2 and the speed readout are drawn only when no action is running and state is
      // nonzero.
      if(!inAction && state != 0){
        effectPanel.play(2);
        drawSpeed();
      }
      if(highlightIndex == -1 && state != 8 && Game.mode == 16
        && !game.playerStatus.hasFlag(4096)
        && game.getState() == 0 && !game.wasHit() && game.isShotFired()){
        byte[] statusData = game.getStatusText().getBytes();
        Game.applyStyle(Game.statusLabel, Game.statusStyle);
        Game.setColors(Game.statusLabel, 0, 0xFF000000);
        Game.statusLabel.drawText(Game.graphics, 0, -35, statusData, 0, 34);
        return;
      }
      break;
    case 1:
      drawScene();
      game.drawFrame(1);
      drawInfoBox();
      break;
    }
  }

  // Keeps the shot target inside the visible area, clamped to the ground's extent
  void clampCamera(){
    int x = 0, y = 0;
    // The box 153..268 by 99..176 (153+115, 99+77) is the area where the target needs no
    // scrolling. Unless paused, nothing moves after an edge clamp until resetCamera runs.
    if(shotSim.shadowBounds.x != 0 && shotSim.shadowBounds.y != 0
      && (!edgeClamped || Unit.paused)
      && (!GameView.overlaps(shotSim.shadowBounds.x, shotSim.shadowBounds.y, 2, 2, 153, 99, 115, 77) || Unit.paused)){
      // Only the overshoot past the box edge moves the camera. For example, target x 300 gives x
      // 32 and an offset of 156.
      if(shotSim.shadowBounds.x < 153)
        x = shotSim.shadowBounds.x - 153;
      if(shotSim.shadowBounds.x > 268)
        x = shotSim.shadowBounds.x - 268;
      if(shotSim.shadowBounds.y < 99)
        y = shotSim.shadowBounds.y - 99;
      if(shotSim.shadowBounds.y > 176)
        y = shotSim.shadowBounds.y - 176;
      GameView.cameraOffset.x = 124+x;
      GameView.cameraOffset.y = 28+y;
      if(GameView.cameraOffset.x < 0){
        GameView.cameraOffset.x = 0;
        edgeClamped = true;
      }
      if(GameView.cameraOffset.y < 0){
        GameView.cameraOffset.y = 0;
        edgeClamped = true;
      }
      // getOriginX(0) and getOriginY(0) serve as the ground's far edges, so the view never scrolls
      // past them.
      if(GameView.cameraOffset.x + Game.viewWidth > ground.getOriginX(0)){
        GameView.cameraOffset.x = ground.getOriginX(0) - Game.viewWidth;
        edgeClamped = true;
      }
      if(GameView.cameraOffset.y + Game.viewHeight > ground.getOriginY(0)){
        GameView.cameraOffset.y = ground.getOriginY(0) - Game.viewHeight;
        edgeClamped = true;
      }
    }
  }

  void drawScene(){
    Game.screen.fill(0xFF5B8F0E);
    Game.graphics.setColor(35, 1, 5);
    //Fill in the top of the ground
    Game.graphics.fillRect(0, 0, 240, 50 - GameView.cameraOffset.y);
    // Moves the ground against the camera so the visible part lines up with the filled top strip.
    ground.moveTo(0, -GameView.cameraOffset.x, -GameView.cameraOffset.y);
    ground.play(0);
    drawPanel(GameView.cameraOffset.x, GameView.cameraOffset.y);
  }

  void drawPanel(int x, int y){
    Rect r = new Rect();
    int markerDrop = 4, markerWidth = 1;
    // The marker is 1 pixel wide and 7 tall, placed at the anchor relative to the camera and 4
    // pixels lower.
    r.setBounds(GameView.anchorPoint.x-x, GameView.anchorPoint.y-y+markerDrop, markerWidth, 7);
    Game.screen.drawRect(r, 0xFF660000, true);
    // mirror the marker to the other side of the ground
    r.x += ((ground.getOriginX(0)>>1) - GameView.anchorPoint.x << 1)+x;
    r.x -= x+markerWidth;
    Game.screen.drawRect(r, 0xFF660000, true);
  }

  void drawInfoBox(){
    // Flag 1024 hides the box completely.
    if(game.playerStatus.hasFlag(1024)) return;
    if(!game.playerStatus.hasFlag(8) && !game.playerStatus.hasFlag(4)
      && !game.playerStatus.hasFlag(512) && !game.playerStatus.hasFlag(256)
      && (GameView.cameraOffset.x < 69 || GameView.cameraOffset.x > 179)){
      Rect r = new Rect();
      // The frame is drawable 1 with 5 pixels on each side, 15 pixels above and 5 below.
      r.setBounds(0, 0, ground.drawables[1].getWidth()+10, ground.drawables[1].getHeight()+20);
      Game.screen.drawRect(r, 0xFF5B8F0E, true);
      Game.screen.drawRect(r, 0xFFFFFFFF, false);
      Game.screen.drawRegion(ground.drawables[1], 5, 15, 0, 0, ground.drawables[1].getWidth(), ground.drawables[1].getHeight(), 0, 0);
      int panelX = 290, panelY = 164;
      drawPanel(panelX, panelY);
      for(int i = 0; i < 2; i++){
        // Runners are placed relative to the fixed point (290, 164), moved back by half their
        // health and half their maxSpeed.
        int x = game.runners[i].startPos.x - (game.runners[i].health>>1) - panelX;
        int y = game.runners[i].startPos.y - (game.runners[i].maxSpeed>>1) - panelY;
        game.runners[i].renderer.moveTo(game.runners[i].animIndex, x, y);
        game.runners[i].draw();
      }
      return;
    }
  }

  private void computeOrbit(){
    pathStart.assign(shotSim.getStart());
    pathEnd.assign(shotSim.getEnd());
    // Both points are rotated about orbitCenter before alignVectors moves the start onto the
    // anchor.
    placeAlongOrbit(pathStart, 90);
    placeAlongOrbit(pathEnd, 90);
    alignVectors(pathStart, pathEnd);
    angle = FixedMath.fixedToInt(shotSim.getElevation() * 2867);
    shotSim.setPath(pathStart, pathEnd, angle, 0);
    shotSim.setVisible(true);
    shotSim.setActive(true);
  }

  /**
   * Keeps the segment's direction and length but moves its start to the anchor. For example, in
   * (10,5), out (30,15) and anchor (100,50) give (100,50) and (120,60). subtract has to run before
   * in is overwritten.
   */
  private void alignVectors(Point in, Point out){
    out.subtract(in);
    in.assign(GameView.anchorPoint);
    out.add(GameView.anchorPoint);
  }

  public void resetCamera(){
    GameView.cameraOffset.x = 124;
    GameView.cameraOffset.y = 28;
    edgeClamped = false;
  }

  void sendMessage(byte[] data, boolean allPlayers, int id){
    // Reads the shared style and layout objects, changes them, then writes them back, so fields
    // not set here keep their earlier values.
    Game.textBox.textFont.getStyle(Game.textStyle);
    Game.textStyle.face = ListMenu.sideFont;
    Game.textStyle.color = assets.textColor;
    Game.textStyle.outlineColor = assets.borderColor;
    Game.textBox.textFont.setStyle(Game.textStyle);

    Game.textBox.getLayout(Game.textLayout);
    Game.textLayout.id = id;

    // Broadcast messages get frame style 6 in the header colour; other messages have no frame.
    if(allPlayers){
      Game.textLayout.frameStyle = 6;
      Game.textLayout.frameColor = assets.headerColor;
      Game.textLayout.frameOffset = 0;
    }else{
      Game.textLayout.frameColor = 0;
      Game.textLayout.frameOffset = 0;
      Game.textLayout.frameStyle = 0;
    }
    Game.textLayout.autoWrap = false;
    Game.textLayout.autoScroll = false;

    Game.textBox.setLayout(Game.textLayout);
    Game.textBox.setText(data, null);
  }

}
