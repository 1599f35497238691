/*
 * Draws an in-game scoreboard strip with a scrolling message, and picks a standout player from
 * batting and bowling figures. drawOverlay paints banner tiles, the team label, score, hit count,
 * overs and a target or lead line (via drawTargetInfo), then animates packedData. That message is
 * set by setTextBytes or loadDefaultText and cleared by clearText or when it scrolls off.
 * updateScoreState scans level.board for the top run scorer and top wicket taker and records them
 * in level's best slots, mirrored into Engine. State is shared through the static assets, level
 * and game fields and through Engine.
 */
package unnamed;

public class GameScreen{
	public String[] strings;
	byte fontIndex;
	
	boolean active;
	public static ListMenu assets;
	static GameState level;
	public static GameView game;
	Image2 bannerImage;
	
	/**
	 * Message bytes for the scroller; null means no message is shown, which also lets the overs
	 * and target lines be drawn.
	 */
	byte[] packedData;
	Rect bannerBounds;
	/**
	 * x is the scroller's current position; y is reset to the text baseline on every drawOverlay
	 * call.
	 */
	Point lastPos;
	/**
	 * Pixel width of packedData as measured by setTextBytes; drawOverlay derives its scroll step
	 * and stop point from it.
	 */
	int messageWidth;
	/**
	 * Blink phase counter, only advanced once the message has stopped sliding in.
	 */
	long scrollTimer;
	/**
	 * Total time since the message started, compared with 5000 to switch from showing to scrolling
	 * out.
	 */
	long scrollElapsed;
	
	AnimationPlayer effectPanel;

	int angle;
	int highlightIndex;
	public static boolean autoPlay;
		
	/**
	 * Outcomes 0 and 2 give the label of teamOneId or teamTwoId, offset into strings the same way
	 * as the title in drawOverlay; outcome 1 is a draw, and any other outcome returns the empty
	 * string.
	 */
	public String getStatusString(int matchIndex){
		String result="";
		switch(Engine.matchInfo.results[matchIndex].outcome){
			case 0:
				result=strings[164+Engine.teamOneId-72];
				break;
			case 1:
				if(Engine.gameMode==0 && Engine.matchFormat==1)
					result="Match Draw";
				else 
					result=strings[68];
				break;
			case 2:
				result=strings[164+Engine.teamTwoId-72];
				break;
		}
		return result;
	}
	
	void selectMatchEntry(int idx){
		if(idx==-1) return;
		int entryId=assets.entries[assets.items[idx].entryIndex].id;
	}
	
	/**
	 * Stores the flag and passes the same value to game.setPaused, so both always agree.
	 */
	public static void setPaused(boolean value){
		autoPlay=value;
		game.setPaused(value);
	}
	
	/**
	 * Zeroing scrollElapsed is what allows loadDefaultText to load a message again.
	 */
	void clearText(){
		if(packedData!=null){ packedData=null;}
		messageWidth=0;
		scrollElapsed=scrollTimer=0;
	}
	/**
	 * A null array is ignored. x is set to screenWidth plus the width, so the text starts fully
	 * off the right edge; with width 80 and screenWidth 240 it starts at 320.
	 */
	void setTextBytes(byte[] data){
		if(data!=null){
			packedData=data;
			messageWidth=Engine.font.stringWidth(packedData,fontIndex);
			lastPos.x=Engine.screenWidth+messageWidth;
			scrollElapsed=scrollTimer=0;
		}
	}
	/**
	 * After a message scrolls out, packedData is null but scrollElapsed stays above 5000, so this
	 * returns until clearText runs. It tries label 64, then 128; if both are null, setTextBytes
	 * leaves everything unchanged.
	 */
	void loadDefaultText(){
		if(packedData!=null || scrollElapsed!=0) return;
		
		if(packedData==null){
			packedData=game.playerStatus.getFlagLabel(64);
		}
		if(packedData==null){
			packedData=game.playerStatus.getFlagLabel(128);
		}
		setTextBytes(packedData);
	}
	void drawOverlay(long elapsedTime){	
		if(!active) return;
		Rect r1=new Rect();
		Rect r2=new Rect();
		Engine.setFontColor(Engine.font,fontIndex,-1);
		int length,pad;
		int vmid1=8;
		int fh=Engine.font.lineHeight(fontIndex);
		 
		// Tile count is width divided by image height plus one, and each tile steps 40 pixels; a
		// 240 wide strip with a 40 high image draws 7 tiles covering 280 pixels.
		int iterations=(bannerBounds.width/ bannerImage.getHeight())+1;
		
		for(int i=0;i<iterations;i++)
			Engine.renderer.drawRegion(bannerImage,bannerBounds.x+((length=40)*i),bannerBounds.y,0,0,length,bannerImage.getHeight(),0,0);
		
		int x=bannerBounds.x+(pad=5);
		// Centres text vertically; with height 20 and fh 10, ((10)+5)>>1 is 7, minus 2, so y is
		// bannerBounds.y+5.
		int y=bannerBounds.y + ((bannerBounds.height-fh)+(fh>>1)>>1)-2;
		// Widths of sample strings reserve fixed columns for the team label, score, hit count and
		// overs text, so values of varying length keep their places.
		int teamLabelWidth=Engine.font.stringWidth("AUS".getBytes(),fontIndex);
		int scoreWidth=Engine.font.stringWidth("999".getBytes(),fontIndex);
		int hitCountWidth=Engine.font.stringWidth("10".getBytes(),fontIndex);
		int oversWidth=Engine.font.stringWidth("OVERS: 99.9".getBytes(),fontIndex);

		lastPos.y=y;

		// r1 is the score box right after the label column; r2 below sits next to it for the hit
		// count.
		r1.set(x+(teamLabelWidth+2+pad), (bannerBounds.y+bannerBounds.height-vmid1)-2,scoreWidth,9);
		Engine.renderer.drawRegion(bannerImage,r1.x-pad, bannerBounds.y, 40, 0,pad,bannerImage.getHeight(),0,1);
		Engine.renderer.fillRect(r1,   -21207,true);

		r2.set(r1.x+r1.width,r1.y,pad+hitCountWidth,9);
		Engine.renderer.fillRect(r2,-755949,true);
		Engine.renderer.drawRegion(bannerImage,r1.x+r1.width, bannerBounds.y, 45, 0,pad,bannerImage.getHeight(),0,1);
		Engine.renderer.drawRegion(bannerImage,r2.x+r2.width, bannerBounds.y, 50, 0,pad,bannerImage.getHeight(),0,1);
		
		String title=null;
		title=strings[game.playerStatus.primarySlot+164-72];
		Engine.font.drawString(Engine.graphics, x,y,title.getBytes(),0,8);
		title="";
		Engine.setFontColor(Engine.font, fontIndex, 0xFF000000);
		// With flag 0x1000 set, the score shown is the innings at (inningsCount>>1)-1, or in
		// gameMode 0 format 1 for slots 0 and 1 the total plus getScoreSum.
		if((game.playerStatus.flags&0x1000)==4096){
			title=new StringBuffer().append(game.playerStatus.getScoreAt((Tuning.inningsCount>>1)-1)).toString();
			if(Engine.gameMode==0 && Engine.matchFormat==1 && (game.playerStatus.slotIndex<=1)){
				title=new StringBuffer().append(game.playerStatus.getTotalScore()+game.playerStatus.getScoreSum()).toString();
			}	
		}else title=new StringBuffer().append(game.playerStatus.getTotalScore()).toString();

		Rect r=new Rect();
		x+=(teamLabelWidth+2+pad);
		r.set(x, y,scoreWidth,fh);
		// The clip confines the score to its column, so drawing at 0,0 with anchor 16 is placed by
		// the clip; restoring defaultClip afterwards keeps later text from being cut.
		Engine.setClip(Engine.font, r);
		Engine.font.drawString(Engine.graphics,0,0,title.getBytes(),0,16);
		Engine.setClip(Engine.font, Engine.defaultClip);

		int hitCount=game.playerStatus.getHitCount();

		Engine.setFontColor(Engine.font, fontIndex, 0xFFFFFFFF);
		title="/"+hitCount;
		x+=(scoreWidth+pad);

		// The hit count is drawn only below 10; otherwise an empty string is drawn.
		if(game.playerStatus.getHitCount()<10)
			Engine.font.drawString(Engine.graphics,x-3,y,title.getBytes(),0,8);
		else  Engine.font.drawString(Engine.graphics,x-3,y,"".getBytes(),0,8);
		

		Engine.setFontColor(Engine.font, fontIndex, 0xFFFFFFFF);
		if(packedData==null){
			// Gives "OVERS: 12.3" when three cycles have passed since the mark, and "OVERS: 12"
			// when none have.
			if(game.playerStatus.getCyclesSinceMark()>0)
				title="OVERS: " + game.playerStatus.getCycleCount() + "." + game.playerStatus.getCyclesSinceMark();
			else title="OVERS: " + game.playerStatus.getCycleCount();
			
			x+=hitCountWidth+pad+2;
			Engine.font.drawString(Engine.graphics,x,y,title.getBytes(),0,8);
		}
		
		// When a message is showing, x was not advanced past the overs, but drawTargetInfo then
		// draws nothing because both its branches require packedData to be null.
		drawTargetInfo(x+(pad+pad+ oversWidth),y-4+4);
		 
		boolean slotSet=game.playerStatus.slotSet;
		// scroll the message in from the right, blink it for a while, then scroll it back out
		if(packedData!=null){		
			// With width 80 and screenWidth 240: the step is 10 and the stop point is
			// 240-80-20=140, so from 320 the text slides in over 18 frames. It is visible while
			// scrollTimer is 500 or less, hidden until 700, then the cycle restarts.
			int unit=messageWidth>>3;
			Engine.setFontColor(Engine.font, fontIndex, 0xFFFFFFFF);

			scrollElapsed+=elapsedTime;
			if(scrollElapsed<=5000){
				if(lastPos.x>(Engine.screenWidth-messageWidth )-(messageWidth>>2)){
					lastPos.x-=unit;
					Engine.font.drawString(Engine.graphics,lastPos.x,lastPos.y,packedData,0,8);

				}else{
					scrollTimer+=elapsedTime;
					
					if(scrollTimer<=500){
						Engine.font.drawString(Engine.graphics,lastPos.x,lastPos.y,packedData,0,8);
					}else if(scrollTimer>=700) scrollTimer=0;

				}
			}else {
				// Once x passes screenWidth, packedData is set to null, ending the message.
				if(lastPos.x<=Engine.screenWidth){
					lastPos.x+=unit;
					Engine.font.drawString(Engine.graphics,lastPos.x,lastPos.y,packedData,0,8);
				}else packedData=null;
			}
			}
			// A highlightIndex of -1 fills everything below the banner to the bottom of the screen
			// with black.
			if(highlightIndex==-1){
				r2.set(bannerBounds.x,bannerBounds.y+bannerBounds.height, bannerBounds.width,Engine.screenHeight-(bannerBounds.y+bannerBounds.height));
				Engine.renderer.fillRect(r2,  0xFF000000, true);
			}
			r1=r2=null;
		}
	/**
	 * Draws only when no message is showing. When the slot at inningsCount-2 is filled, it shows a
	 * target; for example, opponent 150 and scoreSum 40 without flag 0x1000 gives "TAR: 111".
	 * Otherwise, in gameMode 0 format 1, it compares totals and shows level, trail or lead.
	 */
	public void drawTargetInfo(int x, int y){
		String title=null;
		if(game.playerStatus.slotIndex>0 && game.playerStatus.slotFilled[(Tuning.inningsCount-2)] && packedData==null){
			Engine.setFontColor(Engine.font, fontIndex, 0xFFFFFFFF);
			if((game.playerStatus.flags&0x1000)!=4096){
				title="TAR: " + (((game.playerStatus.getOpponentScore()+1)-game.playerStatus.getScoreSum()));
			}else if(Engine.gameMode==0 && Engine.matchFormat==1){
				title="";
				if(game.playerStatus.slotIndex==(Tuning.inningsCount-1)){
					title="TAR: " + (((game.playerStatus.getOpponentScore()+1)-game.playerStatus.getScoreAt(0)));
				}
			}else title="TAR: " + (game.playerStatus.getOpponentScore()+1);
			Engine.font.drawString(Engine.graphics,x,y,title.getBytes(),0,8);
		}else if(Engine.gameMode==0 && Engine.matchFormat==1 && game.playerStatus.slotIndex>0 && packedData==null){
			int total=0;title=null;
			// Flag 0x800 decides whether the total score is added to getScoreSum before comparing.
			if((game.playerStatus.flags&0x800)!=2048)
				total=game.playerStatus.getTotalScore()+game.playerStatus.getScoreSum();
			else total=game.playerStatus.getScoreSum();
			
			if(game.playerStatus.getOpponentScore()==total){
				title="SCORES LEVEL";
			}else if(game.playerStatus.getOpponentScore()>total){
				title="TRAIL BY: " + ((game.playerStatus.getOpponentScore()-total));
			}else title="LEAD BY: " + ((total-game.playerStatus.getOpponentScore()));
			
			if(title.equals("LEAD BY: ")){
			}
			Engine.font.drawString(Engine.graphics,x,y,title.getBytes(),0,8);
		}
	}
	
	/**
	 * Speed is the base plus 5 per frame of effectPanel track 2; frame 4 shows 100kph, or 70kph
	 * when the bowler type is nonzero and the base drops to 50.
	 */
	void drawSpeed(){
		int BASE_SPEED=80,SPEED_STEP=5;

		Rect r1=new Rect();
		
		int spin=0;
		if(game.bowler.getType()!=0){
			BASE_SPEED=50;
		}
			
		Rect r2=effectPanel.getFrameOffset(2,0);
		Point p=effectPanel.getPosition(2);
		// The text is clipped to a 38 by 9 box at the bottom of track 2's frame.
		r1.set(p.x,p.y+r2.height-9, 38,9);
		
		Engine.setFontColor(Engine.font, fontIndex, -1);
		Engine.setClip(Engine.font,r1);
		int len=Engine.font.stringWidth("KM".getBytes(),fontIndex);
		Engine.font.drawString(Engine.graphics,(len>>2)-(spin=1),-3,new StringBuffer().append(BASE_SPEED+(SPEED_STEP*effectPanel.getCurrentFrame(2))).append("kph").toString().getBytes(),0,34);

		r1=r2=null;
		Engine.setClip(Engine.font,Engine.defaultClip);
		
	}
	public void updateScoreState(){
		int topRuns=0,topWickets=0;
		int topScorer=-1,topWicketTaker=-1;
		int starWickets=-1,starRuns=-1;
		
		int battingSide=game.playerStatus.primarySlot;
		// Scanning downward with >= lets ties go to the lowest index. An empty board leaves the
		// slot at -1, while all-zero scores still pick index 0.
		for(int x=level.board.batsmanCount-1 ;x>=0 ;x--){
			if(level.board.batsmen[x].runs>=topRuns){
				topRuns=level.board.batsmen[x].runs;
				topScorer=level.board.batsmen[x].playerId;
			}
		}
		
		int bowlingSide=game.playerStatus.secondarySlot;
		for(int x=level.board.bowlerCount-1 ;x>=0 ;x--){
			if(level.board.bowlers[x].wickets>=topWickets){
				topWickets=level.board.bowlers[x].wickets;
				topWicketTaker=level.board.bowlers[x].playerId;
			}
		}
		
		// a bowler with five or more wickets beats the top scorer
		int starSide,starPlayer;
		boolean batterChosen;
		if(topWickets>=5){
			starSide=bowlingSide;
			starPlayer=topWicketTaker;
			starWickets=topWickets;
			batterChosen=false;
		}else{
			starSide=battingSide;
			starPlayer=topScorer;
			starRuns=topRuns;
			batterChosen=true;
		}
		
		// Rule 1 files a batter in the second slot and a bowler in the first; rule 0 swaps them. A
		// slot is filled when empty or replaced on a better figure, and the != -1 checks stop a
		// batter replacing a stored bowler or the reverse. A replacement updates team, player and
		// the stored runs or wickets.
		if(batterChosen){
			if(game.rule==1){
				if(level.secondBestTeam==-1){
					level.secondBestTeam=battingSide;
					level.secondBestPlayer=starPlayer;
					level.secondBestRuns=starRuns;
					level.secondBestWickets=-1;
				}else if(level.secondBestRuns!=-1 && starRuns>level.secondBestRuns){
					level.secondBestTeam=battingSide;
					level.secondBestPlayer=starPlayer;
					level.secondBestRuns=starRuns;
				}
			}else if(game.rule==0){
				if(level.firstBestTeam==-1){
					level.firstBestTeam=battingSide;
					level.firstBestPlayer=starPlayer;
					level.firstBestRuns=starRuns;
					level.firstBestWickets=-1;
				}else if(level.firstBestRuns!=-1 && starRuns>level.firstBestRuns){
					level.firstBestTeam=battingSide;
					level.firstBestPlayer=starPlayer;
					level.firstBestRuns=starRuns;
				}
			}
		}else if(game.rule==1){
			if(level.firstBestTeam==-1){
				level.firstBestTeam=bowlingSide;
				level.firstBestPlayer=starPlayer;
				level.firstBestRuns=-1;
				level.firstBestWickets=starWickets;
			}else if(level.firstBestWickets!=-1 && starWickets>level.firstBestWickets){
				level.firstBestTeam=bowlingSide;
				level.firstBestPlayer=starPlayer;
				level.firstBestWickets=starWickets;
			}
		}else if(game.rule==0){
			if(level.secondBestTeam==-1){
				level.secondBestTeam=bowlingSide;
				level.secondBestPlayer=starPlayer;
				level.secondBestRuns=-1;
				level.secondBestWickets=starWickets;
			}else if(level.secondBestWickets!=-1 && starWickets>level.secondBestWickets){
				level.secondBestTeam=bowlingSide;
				level.secondBestPlayer=starPlayer;
				level.secondBestWickets=starWickets;
			}
		}
		
		level.lastSource=starSide;
		level.lastTarget=starPlayer;
		
		// Mirrors the best slots into Engine, where they stay visible after level is reset below.
		Engine.firstBestTeam=level.firstBestTeam;
		Engine.firstBestPlayer=level.firstBestPlayer;
		Engine.secondBestTeam=level.secondBestTeam;
		Engine.secondBestPlayer=level.secondBestPlayer;
		Engine.firstBestRuns=level.firstBestRuns;
		Engine.firstBestWickets=level.firstBestWickets;
		Engine.secondBestRuns=level.secondBestRuns;
		Engine.secondBestWickets=level.secondBestWickets;
		
		// With flag 0x1000, lastSource and lastTarget are taken from the best slot of one side,
		// filling an empty slot from the top scorer or top wicket taker by rule. All slots in Engine
		// and level are then cleared, so the next call starts fresh.
		if((game.playerStatus.flags&0x1000)==4096){ 
			if(!game.playerStatus.hasQuality((short)1) && !game.playerStatus.hasQuality((short)2)){
				if(level.secondBestPlayer==-1){
					if(game.rule==1)
						level.secondBestPlayer=topScorer;
					else level.secondBestPlayer=topWicketTaker;
				}
				level.lastSource=Engine.teamOneId;
				level.lastTarget=level.secondBestPlayer;
			}else{
				if(level.firstBestPlayer==-1){
					if(game.rule==1)
						level.firstBestPlayer=topWicketTaker;
					else level.firstBestPlayer=topScorer;
				}
				level.lastSource=Engine.teamTwoId;
				level.lastTarget=level.firstBestPlayer;
			}
			
			Engine.firstBestTeam=-1;Engine.firstBestPlayer=-1;Engine.secondBestTeam=-1;Engine.secondBestPlayer=-1;

			level.firstBestTeam=-1;
			level.firstBestPlayer=-1;
			level.secondBestTeam=-1;
			level.secondBestPlayer=-1;
			level.firstBestRuns=-1;
			level.secondBestRuns=-1;
			level.firstBestWickets=-1;
			level.secondBestWickets=-1;
		}	
	}
}
