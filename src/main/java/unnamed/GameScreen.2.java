package unnamed;

public class GameScreen
{
	int winner = -1;

	public int dayNumber = 0;

	public String[] texts;
	String[] testVenues = {"Brisbane", "Adelaide", "Perth", "Melbourne", "Sydney"};

	String[] seriesVenues = {"Melbourne", "Hobart", "Sydney", "Adelaide", "Brisbane", "Sydney", "Perth"};

	String[] finalsVenues = {"Adelaide", "Melbourne"};

	public static GameView game;

	public static ListMenu assets;
	AnimationPlayer ground;
	boolean choiceAvailable;
	Image2 resultImage;
	byte[] dataBuffer;
	Rect region;
	long timestamp;
	int counter;
	Point imagePosition;
	Game gameInstance;
	Image2 centerImage;
	Image2 leftImage;
	Image2 rightImage;
	AnimationPlayer animation;
	int highlightIndex;
	boolean pending;
	boolean complete;
	boolean busy;
	boolean ashesRegained;

	public void drawResult(long d2)
	{
		Game.graphics.setColor(-16111550);
		Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		if (this.winner != 3)
		{
		
				Game.renderer.drawRegion(this.resultImage, Game.screenWidth - this.resultImage
						.getWidth() >> 1,
						(Game.screenHeight - this.resultImage
								.getHeight() >> 1) + (Game.getYOffset() << 1), 0, 0,this.resultImage.getWidth(), 
								this.resultImage.getHeight(), 0, 1);
			 
		String str1=null;
		String str2;
			if ((Game.gameMode == 0) && (Game.matchType == 1))
			{
				if (this.ashesRegained)
				{
					 str1 = "ENGLAND";
					 str2 = "REGAINS THE ASHES";
				}
				else if(this.winner==0){
					str1="AUSTRALIA";
					str2="WINS THE ASHES";
				}
				else
				{
					str1 = "ENGLAND";
					 str2 = "WINS THE ASHES";
				}			
				
			} 
			
			else
			{
				if(this.winner==0)
				{
					str1="AUSTRALIA";
				}else{
					str1="ENGLAND";
				}
				
				 str2 = "WINS";
			}
			Game.graphics.setFont(Controls.getInstance().titleFont);
			Game.graphics.setColor(255, 255, 255);

			Game.graphics.drawString(str1, Game.screenWidth >> 1,
					(Game.screenHeight - this.resultImage.getHeight() >> 1)-20,
					17);
			Game.graphics.drawString(str2,
					Game.screenWidth >> 1,
					Game.screenHeight - this.resultImage.getHeight()
							>> 1, 17);
		} else
		{
			String s8 = "ENGLAND";
			String s14 = "AUSTRALIA";
			String str2 = "DRAW";
		
			Game.graphics.setFont(Controls.getInstance().titleFont);
			Game.graphics.setColor(255,
					255, 255);

			Game.graphics.drawString(s8, Game.screenWidth >> 1,
					(Game.screenHeight >> 1) - 25,
					17);
			Game.graphics.drawString(s14,
					Game.screenWidth >> 1,
					(Game.screenHeight >> 1) + 0, 17);
			Game.graphics.drawString(str2,
					Game.screenWidth >> 1,
					(Game.screenHeight >> 1) + 25, 17);
	
		}	
		
		Game.drawSoftKeys(assets.groups[highlightIndex].
				leftSoftKey, assets.groups[highlightIndex].rightSoftKey, false, Game.renderer);
	}
	
public void onTick(long l)
{
	
}

public void drawScoreboard()
{
	int i4 = 0;
	int i5 = 50;
	int i6 = 20;
	int[] is = {87, 77, 68};
	int i7 = 25;
	Game.renderer.clear(-16111550);
	Game.graphics.fillRect(0, 0, 240, 320);
	Rect rect0 = new Rect();
	rect0.setBounds(i4, 70, Game.screenWidth, i6);
	Game.applyFont(Game.bitmapFont, ListMenu.headerFont,
			-16777216);
	byte[] is1 = ("SCHEDULE").getBytes();
	if (Game.tournament.getPhase() == 3)
	{
		is1 = "SUMMARY".getBytes();
	}

	Game.graphics.setColor(2, 75, 137);
	Game.graphics.fillRect(0, 15, Game.screenWidth, 25);
	i5 += i6 - Game.bitmapFont.getHeight() >> 1;
	Game.bitmapFont.drawText(Game.graphics, Game.screenWidth / 2 - is1.length * 2 - 7, 20, is1, 0, 8);
	Game.renderer.drawRect(rect0, -16777216, true);
	Rect rect2 = new Rect();
	rect2.setBounds(i4, rect0.y + rect0.height, Game.screenWidth, Game.tournament.matchCount * (i7 + 2) + 2);
	Game.renderer.drawRect(rect2, -12488306, true);
	Rect rect3 = new Rect();
	Rect rect4 = new Rect();
	Rect rect5 = new Rect();
	String string = "";
	String string_39_ = "";
	String string_40_ = "";
	
	Game.applyFont(Game.bitmapFont, ListMenu.itemFont,
			-1);
	for (int i9 = i4; i9 < Game.tournament.matchCount; i9++)
	{
		int i10 = i9 * (i7 + 2);
		int i11 = rect0.y + rect0.height + 2 + i10;
		rect3.setBounds(2, i11, is[0],
				i7);
		Game.renderer.drawRect(rect3, -16703701, true);
		String string_41_;
		switch (i9)
		{
			case 0 -> string_41_ = "st";
			case 1 -> string_41_ = "nd";
			case 2 -> string_41_ = "rd";
			default -> string_41_ = "th";
		}

		if (Game.gameMode == 0)
		{
			string = new StringBuffer(" ").append(i9 + 1).append(string_41_).append(" ").append("Test").toString();
			string_39_ = this.testVenues[i9];
		}
		else if (Game.gameMode == 1)
		{
			string = new StringBuffer(" ").append(i9 + 1).append(string_41_).toString();
			string_39_ = this.seriesVenues[i9];
		}
		else if (Game.gameMode == 2)
		{
			string = new StringBuffer(" ").append(i9 + 1).append(string_41_).toString();
			string_39_ = this.finalsVenues[i9];
		}

		byte[] is2 = string.getBytes();
		int i12 = Game.bitmapFont.getWidth(is2, ListMenu.itemFont);
		int i13 = 2 + (is[0] - i12 >> 1);
		Game.bitmapFont.drawText(Game.graphics, i13, i11 + (i7 - Game.bitmapFont.getHeight() >> 1),
				is2, 0, 8);
		i11 = rect0.y + rect0.height + 2 + i10;
		rect4.setBounds(rect3.x + rect3.width + 2, i11,
				is[1], i7);
		Game.renderer.drawRect(rect4, -16566450, true);
		byte[] is3 = string_39_.getBytes();
		int i14 = Game.bitmapFont.getWidth(is3, ListMenu.itemFont);
		i13 = rect3.x + rect3.width + 2 + (is[1] - i14 >> 1);
		Game.bitmapFont.drawText(Game.graphics, i13, i11 + (i7 - Game.bitmapFont.getHeight() >> 1),
				is3, 0, 8);
		i11 = rect0.y + rect0.height + 2 + i10;
		rect5.setBounds(rect4.x + rect4.width + 2, i11,
				is[2], i7);
		Game.renderer.drawRect(rect5, -16296091, true);
		byte[] is4 = getStatusString(i9).getBytes();
		if ((Game.gameMode == 2) && (Game.matchType == 1))
		{
			string_40_ = this.texts[68];
			if (getStatusString(i9) == string_40_)
			{
				is4 = this.texts[164 + Game.firstTeam - 72].
						getBytes();
			}
		}

		i14 = Game.bitmapFont.getWidth(is4, ListMenu.itemFont);
		i13 = rect4.x + rect4.width + 2 + (is[2] - i14 >> 1);
		Game.bitmapFont.drawText(Game.graphics, i13, i11 + (i7 - Game.bitmapFont.getHeight() >> 1),
				is4, 0, 8);
	}

	Game.applyFont(Game.bitmapFont, ListMenu.itemFont,
			-618212);
	int i11 = rect0.y + (rect0.height - Game.bitmapFont.getHeight() >> 1);
	byte[] is5 = "MATCH".getBytes();
	int i15 = Game.bitmapFont.getWidth(is5, ListMenu.itemFont);
	int i16 = 2 + (is[0] - i15 >> 1);
	Game.bitmapFont.drawText(Game.graphics, i16, i11, is5, 0, 8);
	byte[] is6 = "VENUE".getBytes();
	i15 = Game.bitmapFont.getWidth(is6, ListMenu.itemFont);
	i16 = rect3.x + rect3.width + 2 + (is[1] - i15 >> 1);
	Game.bitmapFont.drawText(Game.graphics, i16, i11, is6, 0, 8);
	byte[] is7 = "TEAM WON".getBytes();
	i15 = Game.bitmapFont.getWidth(is7, ListMenu.itemFont);
	i16 = rect4.x + rect4.width + 2 + (is[2] - i15 >> 1);
	Game.bitmapFont.drawText(Game.graphics, i16, i11, is7, 0, 8);
	Game.drawSoftKeys(assets.groups[highlightIndex].
			leftSoftKey, assets.groups[highlightIndex].rightSoftKey, false, Game.renderer);
}

public void drawFieldSet(int i, int i17)
{
	i17+=12;
	Game.applyFont(Game.bitmapFont, 0, -1);
	int i20 = Game.bitmapFont.getLineHeight((byte) 0);
	byte[] is = {-77, 32};
	byte[] is9 = { 32, -76};
	byte[] is11 = this.texts[
		   assets.items[assets.groups[highlightIndex]
						.itemIndex].textId - 72].getBytes();
	byte[] is12 = new byte[is.length + is11.length + is9.length];
	this.gameInstance.copyBytes(is12, is, 0);
	int i13 = 0 + is.length;
	this.gameInstance.copyBytes(is12, is11, i13);
	i13 += is11.length;
	this.gameInstance.copyBytes(is12, is9, i13);
	i13 += is9.length;
	Rect rect = new Rect();
	rect.x = 0;
	rect.width = Game.screenWidth;
	rect.height = i20;
	i17+=12;
	rect.y = i17 - ( game.backgroundImage.getHeight() >> 1);
	Game.renderer.drawRect(rect, -11694335, true);
	Game.bitmapFont.drawText(Game.graphics, 0, i17 - ( game.backgroundImage.getHeight() >> 1), is12, 0, 
		 32);
	byte[] is17 = (new StringBuffer(
		   "Current Field Set: ").append(this.texts[
														 178 + GameView.frameCount - 72])).toString().getBytes();
	Game.bitmapFont.drawText(Game.graphics, 0, i17 + game.backgroundImage.getHeight() - i20,
			is17, 0,  32);
	i17-=12;
	game.drawFieldMap(i,  i17);
}

public void drawMatchScene(int i,long l)
{
	    assets.paintScene(ground, 0);
		Point pt_0_ = assets.copyScroll();
		GameView.cameraOffset.set(-pt_0_.x, -pt_0_.y);
		if (!this.busy && (-pt_0_.x >= ground
				.getOriginX(0) >> 2))
			this.busy = true;
		else if (this.busy)
		{
			Unit.total = 7;
			game.updateByMode(i,l);
		}

	
		this.game.updateRunnerLogic(0,0);
		this.game.updateFielders(i,l);
		this.game.drawRunners();
		this.game.stopFielders();
		Game.graphics.setFont(Controls.getInstance().titleFont);
		Game.graphics.setColor(0, 0, 0);
		Game.graphics.drawString(Game.labels[35 + Game.firstTeam], Game.screenWidth >> 1,
				Game.screenHeight >> 1, 65);
		Game.graphics.drawString("Vs", Game.screenWidth >> 1,
				(Game.screenHeight >> 1)+Controls.getInstance().titleFont.getHeight(), 65);
		Game.graphics.drawString(
				 Game.labels[35 + Game.secondTeam], Game.screenWidth >> 1,
				(Game.screenHeight >> 1)+(Controls.getInstance().titleFont.getHeight()<<1), 65);
		Game.drawSoftKeys(assets.groups[highlightIndex].leftSoftKey, assets.groups[highlightIndex].rightSoftKey,
				false, Game.renderer);
		
		if(Controls.blinkCount==8)
		{
			Controls.blinking=false;
			Controls.blinkCount=0;
		}	
		Controls.blinkCount+=1;
	
}

public void drawScorePanel(long l)
{
	drawScene();
	Game.renderer.drawRegion(this.centerImage, this.imagePosition.x, this.imagePosition.y,0, 0, this.centerImage.getWidth(), this.centerImage.getHeight(), 0, 1);
	this.animation.play(0);
	Game.renderer.drawRegion(this.leftImage
			, this.imagePosition.x
			- (this.centerImage.getWidth() << 1), this.imagePosition.y + (this.centerImage.getHeight() >> 2), 0, 0, this.leftImage.getWidth(), this.leftImage.getHeight(), 0, 1);
	Game.renderer.drawRegion(this.rightImage, this.imagePosition.x
			+ (this.centerImage.getWidth() << 1), this.imagePosition.y + (this.centerImage.getHeight() >> 2), 0, 0, this.rightImage.getWidth(), this.rightImage.getHeight(), 2, 1);
	assets.paintGroup(highlightIndex, l);
 Rect rect = assets.copyViewArea();
int i =0,i2=0,i3=0,i4=0,i5=0;
Rect rect0_ = new Rect();
	
	int i21 = 2;
	int i22 = -1;
	int i23 = -1;
	int i24 = -1;
	if (highlightIndex == 15)
	{
		 i22 = 87;
		 i23 = 88;
	} else if (highlightIndex == 16)
	{
		if (this.choiceAvailable)
		{
			i22 = 89;
			i23 = 90;
		} else
		
			i24 = -2;
		
	}

	if (i24 == -1)
	{
		i = Game.bitmapFont.getLineHeight(ListMenu.
				itemFont);
		i2 = rect.y + (rect.height - i >> 1);
		i3 = rect.x;
		i4 = Game.screenWidth >> 2;
		Game.renderer.drawRect(rect, assets.borderColor, true);
		if (i22 != -1)
		{
			byte[] is25 = this.texts[i22 - 72].
					getBytes();
			i5 = Game.bitmapFont.getWidth(is25, ListMenu.
					itemFont);
			int i26 = (Game.screenWidth - i4 >> 1) - i5;
			if (assets.getSelectedIndex(highlightIndex) == 0)
			{
				rect0_.setBounds(i26 - i21, i2, i5 + (i21 << 1), i);
				Game.renderer.drawRect(rect0_, assets.headerColor, true);
				Game.setFontColor(Game.bitmapFont, -1);
			} else
				Game.setFontColor(Game.bitmapFont, -16777216);
			Game.bitmapFont.drawText(Game.graphics, i26, i2, is25, 0, 8);
		}

		if (i23 != -1)
		{
			byte[] is28 = this.texts[i23 - 72].
					getBytes();
			 i5 = Game.bitmapFont.getWidth(is28, ListMenu.
					itemFont);
			int i29 = (Game.screenWidth + i4) >> 1;
			if (assets.getSelectedIndex(highlightIndex) == 1)
			{
				rect0_.setBounds(i29 - i21, i2, i5 + (i21 << 1), i);
				Game.renderer.drawRect(rect0_, assets.headerColor, true);
				Game.setFontColor(Game.bitmapFont, -1);
			} else
				Game.setFontColor(Game.bitmapFont, -16777216);
			Game.bitmapFont.drawText(Game.graphics, i29, i2, is28, 0, 8);
		}

	}

}

public void reset3()
{
	if (this.dataBuffer != null)
		this.dataBuffer = null;
	this.region.reset();
	this.pending = false;
	this.complete = false;
	this.timestamp = 0L;
}

public byte[] buildSummaryText()
{
	String string = "";
	StringBuffer stringbuffer = new StringBuffer();
	String string_33_ = "";
	String string_36_ = "    ";
	if ((game.playerStatus.
			hasFlag(1024)))
	{
		switch (game.playerStatus.getCycleCount())
		{
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				string_33_ = this.texts[78];
				break;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				string_33_ = this.texts[79];
				break;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				string_33_ = this.texts[80];
				break;
			default:
				string_33_ = this.texts[81];
				break;
		}

	}

	if ((Game.gameMode == 0) && (Game.matchType == 1))
	{
		this.dayNumber = Game.elapsedOvers / Game.oversPerDay;
		if ((game.playerStatus.hasFlag(262144)))
			switch (this.dayNumber)
			{
				case 1:
					string = new StringBuffer("1").append(this.texts[78]).toString();
					break;
				case 2:
					string = new StringBuffer("2").append(this.texts[79]).toString();
					break;
				case 3:
					string = new StringBuffer("3").append(this.texts[80]).toString();
					break;
				case 4:
					string = new StringBuffer("4").append(this.texts[81]).toString();
					break;
				case 5:
					string = new StringBuffer("5").append(this.texts[81]).toString();
					break;
			}

		if ((game.mode == 1))
		{
			if ((game.playerStatus.countValid(game.playerStatus.
					evenScores) == 1))
				stringbuffer.append(game.playerStatus.countValid(game.playerStatus.
						evenScores)).append(this.texts[78]).append(" ").toString();
			else
				stringbuffer.append("2").append(this.texts[79]).append(" ").toString();
		} else if ((game.mode == 0))
		{
			if ((game.playerStatus.countValid(game.playerStatus.
					oddScores) == 1))
				stringbuffer.append(game.playerStatus.countValid(game.playerStatus.
						oddScores)).append(this.texts[78]).append(" ").toString();
			else
				stringbuffer.append("2").append(this.texts[79]).append(" ").toString();
		}
	}

	String string_39_;
	if ((game.playerStatus.hasFlag(4096)))
	{
		int i40 = 10 - game.playerStatus.
				getHitCount();
		int i41 = game.playerStatus.
				getOpponentScore() - game.playerStatus.
				getScoreSum();
		String string_42_ = "";
		string_39_ = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[64]).toString();
		if ((game.playerStatus.hasQuality((short) 4)))
		{
			if ((game.getState() == 0))
				string_42_ = new StringBuffer("by \f").append('\u0000').append("=").append(i41).append(" Runs").toString();
			else if ((game.getState() == 1))
				string_42_ = new StringBuffer("by \f").append('\u0000').append("=").append(i40).append(" Wickets").toString();
			string_39_ = new StringBuffer(String.valueOf(string_39_)).append("\f").append('\u0000').append("=").append('\n').append(string_36_).append(this.texts[
					164 + Game.secondTeam - 72]).append("\f").append('\u0000').append("=").append(" Won ").append(
					string_42_).toString();
		} else if ((game.playerStatus.hasQuality((short) 2)))
		{
			if ((game.getState() == 1))
				string_42_ = new StringBuffer("by \f").append('\u0000').append("=").append(i41).append(" Runs").toString();
			else if ((game.getState() == 0))
				string_42_ = new StringBuffer("by \f").append('\u0000').append("=").append(i40).append(" Wickets").toString();
			string_39_ = new StringBuffer(String.valueOf(string_39_)).append("\f").append('\u0000').append("=").append('\n').append(string_36_).append(this.texts[
					164 + Game.firstTeam - 72]).append("\f").append('\u0000').append("=").append(" Won ").append(
					string_42_).toString();
		} else if ((game.playerStatus.hasQuality((short) 1)))
			if ((Game.gameMode == 0) && (Game.matchType == 1))
				string_39_ = new StringBuffer("\f").append('\u0000').append("=").append("Match Draw").toString();
			else
				string_39_ = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[68]).toString();
	} else if ((game.playerStatus.
			hasFlag(2048)))
	{
		if ((game.playerStatus.getHitCount() < 10))
		{
			string_39_ = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[63]).toString();
			string_39_ = new StringBuffer(String.valueOf(string_39_)).append("\f").append('\u0000').append("=").append('\n').append(string_36_).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).append("/").append(game.playerStatus.
					getHitCount()).toString();
		} else
		{
			string_39_ = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[63]).toString();
			string_39_ = new StringBuffer(String.valueOf(string_39_)).append("\f").append('\u0000').append("=").append('\n').append(string_36_).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).toString();
		}
	} else if ((game.playerStatus.
			hasFlag(262144)))
	{
		String string_43_ = new StringBuffer("/").append(game.playerStatus.
				getHitCount()).toString();
		if ((game.playerStatus.getHitCount() == 10))
			string_43_ = "";
		if ((game.playerStatus.getHitCount() < 10))
		{
			string_39_ = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[72]).append(" ").append(string).append(" ").append("DAY").toString();
			string_39_ = new StringBuffer(String.valueOf(string_39_)).append("\f").append('\u0000').append("=").append('\n').append(string_36_).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).append(string_43_).toString();
		} else
		{
			string_39_ = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[72]).append(" ").append(string).append(" ").append("DAY").toString();
			string_39_ = new StringBuffer(String.valueOf(string_39_)).append("\f").append('\u0000').append("=").append('\n').append(string_36_).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).toString();
		}
	} else if ((game.playerStatus.
			hasFlag(1024)))
		if ((game.playerStatus.getHitCount() < 10))
		{
			string_39_ = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[72]).append(" ").append(game.playerStatus.
					getCycleCount()).append(string_33_).append(" ").append(this.texts[73]).toString();
			string_39_ = new StringBuffer(String.valueOf(string_39_)).append("\f").append('\u0000').append("=").append('\n').append(string_36_).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).append("/").append(game.playerStatus.
					getHitCount()).toString();
		} else
		{
			string_39_ = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[72]).append(" ").append(game.playerStatus.
					getCycleCount()).append(string_33_).append(" ").append(this.texts[73]).toString();
			string_39_ = new StringBuffer(String.valueOf(string_39_)).append("\f").append('\u0000').append("=").append('\n').append(string_36_).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).toString();
		}
	else
		return null;
	return string_39_.getBytes();
}

}
