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

	public void drawResult(long timeMillis)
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
			 
		String teamName=null;
		String resultText;
			if ((Game.gameMode == 0) && (Game.matchType == 1))
			{
				if (this.ashesRegained)
				{
					 teamName = "ENGLAND";
					 resultText = "REGAINS THE ASHES";
				}
				else if(this.winner==0){
					teamName="AUSTRALIA";
					resultText="WINS THE ASHES";
				}
				else
				{
					teamName = "ENGLAND";
					 resultText = "WINS THE ASHES";
				}			
				
			} 
			
			else
			{
				if(this.winner==0)
				{
					teamName="AUSTRALIA";
				}else{
					teamName="ENGLAND";
				}
				
				 resultText = "WINS";
			}
			Game.graphics.setFont(Controls.getInstance().titleFont);
			Game.graphics.setColor(255, 255, 255);

			Game.graphics.drawString(teamName, Game.screenWidth >> 1,
					(Game.screenHeight - this.resultImage.getHeight() >> 1)-20,
					17);
			Game.graphics.drawString(resultText,
					Game.screenWidth >> 1,
					Game.screenHeight - this.resultImage.getHeight()
							>> 1, 17);
		} else
		{
			String firstTeamName = "ENGLAND";
			String secondTeamName = "AUSTRALIA";
			String resultText = "DRAW";
		
			Game.graphics.setFont(Controls.getInstance().titleFont);
			Game.graphics.setColor(255,
					255, 255);

			Game.graphics.drawString(firstTeamName, Game.screenWidth >> 1,
					(Game.screenHeight >> 1) - 25,
					17);
			Game.graphics.drawString(secondTeamName,
					Game.screenWidth >> 1,
					(Game.screenHeight >> 1) + 0, 17);
			Game.graphics.drawString(resultText,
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
	int left = 0;
	int baseY = 50;
	int headerHeight = 20;
	int[] columnWidths = {87, 77, 68};
	int rowHeight = 25;
	Game.renderer.clear(-16111550);
	Game.graphics.fillRect(0, 0, 240, 320);
	Rect headerRect = new Rect();
	headerRect.setBounds(left, 70, Game.screenWidth, headerHeight);
	Game.applyFont(Game.bitmapFont, ListMenu.headerFont,
			-16777216);
	byte[] titleBytes = ("SCHEDULE").getBytes();
	if (Game.tournament.getPhase() == 3)
	{
		titleBytes = "SUMMARY".getBytes();
	}

	Game.graphics.setColor(2, 75, 137);
	Game.graphics.fillRect(0, 15, Game.screenWidth, 25);
	baseY += headerHeight - Game.bitmapFont.getHeight() >> 1;
	Game.bitmapFont.drawText(Game.graphics, Game.screenWidth / 2 - titleBytes.length * 2 - 7, 20, titleBytes, 0, 8);
	Game.renderer.drawRect(headerRect, -16777216, true);
	Rect tableRect = new Rect();
	tableRect.setBounds(left, headerRect.y + headerRect.height, Game.screenWidth, Game.tournament.matchCount * (rowHeight + 2) + 2);
	Game.renderer.drawRect(tableRect, -12488306, true);
	Rect matchCell = new Rect();
	Rect venueCell = new Rect();
	Rect resultCell = new Rect();
	String matchText = "";
	String venueText = "";
	String drawLabel = "";
	
	Game.applyFont(Game.bitmapFont, ListMenu.itemFont,
			-1);
	for (int matchIndex = left; matchIndex < Game.tournament.matchCount; matchIndex++)
	{
		int rowOffset = matchIndex * (rowHeight + 2);
		int rowY = headerRect.y + headerRect.height + 2 + rowOffset;
		matchCell.setBounds(2, rowY, columnWidths[0],
				rowHeight);
		Game.renderer.drawRect(matchCell, -16703701, true);
		String suffix;
		switch (matchIndex)
		{
			case 0 -> suffix = "st";
			case 1 -> suffix = "nd";
			case 2 -> suffix = "rd";
			default -> suffix = "th";
		}

		if (Game.gameMode == 0)
		{
			matchText = new StringBuffer(" ").append(matchIndex + 1).append(suffix).append(" ").append("Test").toString();
			venueText = this.testVenues[matchIndex];
		}
		else if (Game.gameMode == 1)
		{
			matchText = new StringBuffer(" ").append(matchIndex + 1).append(suffix).toString();
			venueText = this.seriesVenues[matchIndex];
		}
		else if (Game.gameMode == 2)
		{
			matchText = new StringBuffer(" ").append(matchIndex + 1).append(suffix).toString();
			venueText = this.finalsVenues[matchIndex];
		}

		byte[] matchBytes = matchText.getBytes();
		int matchWidth = Game.bitmapFont.getWidth(matchBytes, ListMenu.itemFont);
		int textX = 2 + (columnWidths[0] - matchWidth >> 1);
		Game.bitmapFont.drawText(Game.graphics, textX, rowY + (rowHeight - Game.bitmapFont.getHeight() >> 1),
				matchBytes, 0, 8);
		rowY = headerRect.y + headerRect.height + 2 + rowOffset;
		venueCell.setBounds(matchCell.x + matchCell.width + 2, rowY,
				columnWidths[1], rowHeight);
		Game.renderer.drawRect(venueCell, -16566450, true);
		byte[] venueBytes = venueText.getBytes();
		int textWidth = Game.bitmapFont.getWidth(venueBytes, ListMenu.itemFont);
		textX = matchCell.x + matchCell.width + 2 + (columnWidths[1] - textWidth >> 1);
		Game.bitmapFont.drawText(Game.graphics, textX, rowY + (rowHeight - Game.bitmapFont.getHeight() >> 1),
				venueBytes, 0, 8);
		rowY = headerRect.y + headerRect.height + 2 + rowOffset;
		resultCell.setBounds(venueCell.x + venueCell.width + 2, rowY,
				columnWidths[2], rowHeight);
		Game.renderer.drawRect(resultCell, -16296091, true);
		byte[] resultBytes = getStatusString(matchIndex).getBytes();
		if ((Game.gameMode == 2) && (Game.matchType == 1))
		{
			drawLabel = this.texts[68];
			if (getStatusString(matchIndex) == drawLabel)
			{
				resultBytes = this.texts[164 + Game.firstTeam - 72].
						getBytes();
			}
		}

		textWidth = Game.bitmapFont.getWidth(resultBytes, ListMenu.itemFont);
		textX = venueCell.x + venueCell.width + 2 + (columnWidths[2] - textWidth >> 1);
		Game.bitmapFont.drawText(Game.graphics, textX, rowY + (rowHeight - Game.bitmapFont.getHeight() >> 1),
				resultBytes, 0, 8);
	}

	Game.applyFont(Game.bitmapFont, ListMenu.itemFont,
			-618212);
	int headerTextY = headerRect.y + (headerRect.height - Game.bitmapFont.getHeight() >> 1);
	byte[] matchLabel = "MATCH".getBytes();
	int labelWidth = Game.bitmapFont.getWidth(matchLabel, ListMenu.itemFont);
	int labelX = 2 + (columnWidths[0] - labelWidth >> 1);
	Game.bitmapFont.drawText(Game.graphics, labelX, headerTextY, matchLabel, 0, 8);
	byte[] venueLabel = "VENUE".getBytes();
	labelWidth = Game.bitmapFont.getWidth(venueLabel, ListMenu.itemFont);
	labelX = matchCell.x + matchCell.width + 2 + (columnWidths[1] - labelWidth >> 1);
	Game.bitmapFont.drawText(Game.graphics, labelX, headerTextY, venueLabel, 0, 8);
	byte[] winnerLabel = "TEAM WON".getBytes();
	labelWidth = Game.bitmapFont.getWidth(winnerLabel, ListMenu.itemFont);
	labelX = venueCell.x + venueCell.width + 2 + (columnWidths[2] - labelWidth >> 1);
	Game.bitmapFont.drawText(Game.graphics, labelX, headerTextY, winnerLabel, 0, 8);
	Game.drawSoftKeys(assets.groups[highlightIndex].
			leftSoftKey, assets.groups[highlightIndex].rightSoftKey, false, Game.renderer);
}

public void drawFieldSet(int x, int y)
{
	y+=12;
	Game.applyFont(Game.bitmapFont, 0, -1);
	int lineHeight = Game.bitmapFont.getLineHeight((byte) 0);
	byte[] prefix = {-77, 32};
	byte[] suffix = { 32, -76};
	byte[] itemText = this.texts[
		   assets.items[assets.groups[highlightIndex]
						.itemIndex].textId - 72].getBytes();
	byte[] line = new byte[prefix.length + itemText.length + suffix.length];
	this.gameInstance.copyBytes(line, prefix, 0);
	int pos = 0 + prefix.length;
	this.gameInstance.copyBytes(line, itemText, pos);
	pos += itemText.length;
	this.gameInstance.copyBytes(line, suffix, pos);
	pos += suffix.length;
	Rect rect = new Rect();
	rect.x = 0;
	rect.width = Game.screenWidth;
	rect.height = lineHeight;
	y+=12;
	rect.y = y - ( game.backgroundImage.getHeight() >> 1);
	Game.renderer.drawRect(rect, -11694335, true);
	Game.bitmapFont.drawText(Game.graphics, 0, y - ( game.backgroundImage.getHeight() >> 1), line, 0, 
		 32);
	byte[] fieldSetText = (new StringBuffer(
		   "Current Field Set: ").append(this.texts[
														 178 + GameView.frameCount - 72])).toString().getBytes();
	Game.bitmapFont.drawText(Game.graphics, 0, y + game.backgroundImage.getHeight() - lineHeight,
			fieldSetText, 0,  32);
	y-=12;
	game.drawFieldMap(x,  y);
}

public void drawMatchScene(int i,long l)
{
	    assets.paintScene(ground, 0);
		Point scroll = assets.copyScroll();
		GameView.cameraOffset.set(-scroll.x, -scroll.y);
		if (!this.busy && (-scroll.x >= ground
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

public void drawScorePanel(long timeMillis)
{
	drawScene();
	Game.renderer.drawRegion(this.centerImage, this.imagePosition.x, this.imagePosition.y,0, 0, this.centerImage.getWidth(), this.centerImage.getHeight(), 0, 1);
	this.animation.play(0);
	Game.renderer.drawRegion(this.leftImage
			, this.imagePosition.x
			- (this.centerImage.getWidth() << 1), this.imagePosition.y + (this.centerImage.getHeight() >> 2), 0, 0, this.leftImage.getWidth(), this.leftImage.getHeight(), 0, 1);
	Game.renderer.drawRegion(this.rightImage, this.imagePosition.x
			+ (this.centerImage.getWidth() << 1), this.imagePosition.y + (this.centerImage.getHeight() >> 2), 0, 0, this.rightImage.getWidth(), this.rightImage.getHeight(), 2, 1);
	assets.paintGroup(highlightIndex, timeMillis);
 Rect viewArea = assets.copyViewArea();
int lineHeight =0,textY=0,left=0,gap=0,textWidth=0;
Rect highlightRect = new Rect();
	
	int padding = 2;
	int leftTextId = -1;
	int rightTextId = -1;
	int choiceMode = -1;
	if (highlightIndex == 15)
	{
		 leftTextId = 87;
		 rightTextId = 88;
	} else if (highlightIndex == 16)
	{
		if (this.choiceAvailable)
		{
			leftTextId = 89;
			rightTextId = 90;
		} else
		
			choiceMode = -2;
		
	}

	if (choiceMode == -1)
	{
		lineHeight = Game.bitmapFont.getLineHeight(ListMenu.
				itemFont);
		textY = viewArea.y + (viewArea.height - lineHeight >> 1);
		left = viewArea.x;
		gap = Game.screenWidth >> 2;
		Game.renderer.drawRect(viewArea, assets.borderColor, true);
		if (leftTextId != -1)
		{
			byte[] leftText = this.texts[leftTextId - 72].
					getBytes();
			textWidth = Game.bitmapFont.getWidth(leftText, ListMenu.
					itemFont);
			int leftX = (Game.screenWidth - gap >> 1) - textWidth;
			if (assets.getSelectedIndex(highlightIndex) == 0)
			{
				highlightRect.setBounds(leftX - padding, textY, textWidth + (padding << 1), lineHeight);
				Game.renderer.drawRect(highlightRect, assets.headerColor, true);
				Game.setFontColor(Game.bitmapFont, -1);
			} else
				Game.setFontColor(Game.bitmapFont, -16777216);
			Game.bitmapFont.drawText(Game.graphics, leftX, textY, leftText, 0, 8);
		}

		if (rightTextId != -1)
		{
			byte[] rightText = this.texts[rightTextId - 72].
					getBytes();
			 textWidth = Game.bitmapFont.getWidth(rightText, ListMenu.
					itemFont);
			int rightX = (Game.screenWidth + gap) >> 1;
			if (assets.getSelectedIndex(highlightIndex) == 1)
			{
				highlightRect.setBounds(rightX - padding, textY, textWidth + (padding << 1), lineHeight);
				Game.renderer.drawRect(highlightRect, assets.headerColor, true);
				Game.setFontColor(Game.bitmapFont, -1);
			} else
				Game.setFontColor(Game.bitmapFont, -16777216);
			Game.bitmapFont.drawText(Game.graphics, rightX, textY, rightText, 0, 8);
		}

	}

}

public void resetMessage()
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
	String dayText = "";
	StringBuffer stringbuffer = new StringBuffer();
	String ordinalSuffix = "";
	String indent = "    ";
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
				ordinalSuffix = this.texts[78];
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
				ordinalSuffix = this.texts[79];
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
				ordinalSuffix = this.texts[80];
				break;
			default:
				ordinalSuffix = this.texts[81];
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
					dayText = new StringBuffer("1").append(this.texts[78]).toString();
					break;
				case 2:
					dayText = new StringBuffer("2").append(this.texts[79]).toString();
					break;
				case 3:
					dayText = new StringBuffer("3").append(this.texts[80]).toString();
					break;
				case 4:
					dayText = new StringBuffer("4").append(this.texts[81]).toString();
					break;
				case 5:
					dayText = new StringBuffer("5").append(this.texts[81]).toString();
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

	String summary;
	if ((game.playerStatus.hasFlag(4096)))
	{
		int wicketsLeft = 10 - game.playerStatus.
				getHitCount();
		int runsMargin = game.playerStatus.
				getOpponentScore() - game.playerStatus.
				getScoreSum();
		String marginText = "";
		summary = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[64]).toString();
		if ((game.playerStatus.hasQuality((short) 4)))
		{
			if ((game.getState() == 0))
				marginText = new StringBuffer("by \f").append('\u0000').append("=").append(runsMargin).append(" Runs").toString();
			else if ((game.getState() == 1))
				marginText = new StringBuffer("by \f").append('\u0000').append("=").append(wicketsLeft).append(" Wickets").toString();
			summary = new StringBuffer(String.valueOf(summary)).append("\f").append('\u0000').append("=").append('\n').append(indent).append(this.texts[
					164 + Game.secondTeam - 72]).append("\f").append('\u0000').append("=").append(" Won ").append(
					marginText).toString();
		} else if ((game.playerStatus.hasQuality((short) 2)))
		{
			if ((game.getState() == 1))
				marginText = new StringBuffer("by \f").append('\u0000').append("=").append(runsMargin).append(" Runs").toString();
			else if ((game.getState() == 0))
				marginText = new StringBuffer("by \f").append('\u0000').append("=").append(wicketsLeft).append(" Wickets").toString();
			summary = new StringBuffer(String.valueOf(summary)).append("\f").append('\u0000').append("=").append('\n').append(indent).append(this.texts[
					164 + Game.firstTeam - 72]).append("\f").append('\u0000').append("=").append(" Won ").append(
					marginText).toString();
		} else if ((game.playerStatus.hasQuality((short) 1)))
			if ((Game.gameMode == 0) && (Game.matchType == 1))
				summary = new StringBuffer("\f").append('\u0000').append("=").append("Match Draw").toString();
			else
				summary = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[68]).toString();
	} else if ((game.playerStatus.
			hasFlag(2048)))
	{
		if ((game.playerStatus.getHitCount() < 10))
		{
			summary = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[63]).toString();
			summary = new StringBuffer(String.valueOf(summary)).append("\f").append('\u0000').append("=").append('\n').append(indent).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).append("/").append(game.playerStatus.
					getHitCount()).toString();
		} else
		{
			summary = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[63]).toString();
			summary = new StringBuffer(String.valueOf(summary)).append("\f").append('\u0000').append("=").append('\n').append(indent).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).toString();
		}
	} else if ((game.playerStatus.
			hasFlag(262144)))
	{
		String wicketSuffix = new StringBuffer("/").append(game.playerStatus.
				getHitCount()).toString();
		if ((game.playerStatus.getHitCount() == 10))
			wicketSuffix = "";
		if ((game.playerStatus.getHitCount() < 10))
		{
			summary = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[72]).append(" ").append(dayText).append(" ").append("DAY").toString();
			summary = new StringBuffer(String.valueOf(summary)).append("\f").append('\u0000').append("=").append('\n').append(indent).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).append(wicketSuffix).toString();
		} else
		{
			summary = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[72]).append(" ").append(dayText).append(" ").append("DAY").toString();
			summary = new StringBuffer(String.valueOf(summary)).append("\f").append('\u0000').append("=").append('\n').append(indent).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).toString();
		}
	} else if ((game.playerStatus.
			hasFlag(1024)))
		if ((game.playerStatus.getHitCount() < 10))
		{
			summary = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[72]).append(" ").append(game.playerStatus.
					getCycleCount()).append(ordinalSuffix).append(" ").append(this.texts[73]).toString();
			summary = new StringBuffer(String.valueOf(summary)).append("\f").append('\u0000').append("=").append('\n').append(indent).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).append("/").append(game.playerStatus.
					getHitCount()).toString();
		} else
		{
			summary = new StringBuffer("\f").append('\u0000').append("=").append(this.texts[72]).append(" ").append(game.playerStatus.
					getCycleCount()).append(ordinalSuffix).append(" ").append(this.texts[73]).toString();
			summary = new StringBuffer(String.valueOf(summary)).append("\f").append('\u0000').append("=").append('\n').append(indent).append(this.texts[
					164 + game.playerStatus.
											primarySlot - 72]).append("\f").append('\u0000').append("=").append(" ").append(this.texts[74]).append(" ").append(game.playerStatus.
					getTotalScore()).toString();
		}
	else
		return null;
	return summary.getBytes();
}

}
