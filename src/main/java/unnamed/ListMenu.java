/*
 * Runs a scrollable, grouped text menu: it sizes its screen areas, tracks each group's selection
 * and which items fill the visible rows, and paints the result. initialize allocates the items,
 * groups, rectangles and row arrays, and must run before any layout, selection or paint call.
 * setGroupItems then loads a group's item ids. A layout method sizes viewArea and the header
 * frame, and layoutList or layoutColumn places items into cellPoints. selectNext and
 * selectPrevious slide visibleIndices, and paintGroup or paintGroupCompact draws from those shared
 * arrays. Text ids use -1 for none and -2 for raw bytes held on the item or group.
 */
package unnamed;

public class ListMenu{
	
	/**
	 * Item slots, packed from index 0 by setGroupItems so that disabled ids leave no gaps.
	 */
	public MenuItem[] items;
	public ItemGroup[] groups;
	public int itemCount;
	public int groupCount;
	/**
	 * For each visible row, the index into items shown there, or -1 for an empty row. The array
	 * holds 15 entries after initialize.
	 */
	public int[] visibleIndices;
	/**
	 * Screen position for each visible row, kept parallel to visibleIndices. clearVisible sets a
	 * row to (-1,-1), and paint uses that value to skip drawing the row's box.
	 */
	public Point[] cellPoints;
	/**
	 * Rows laid out by the last layoutList or layoutColumn call, fixed at 2 in row mode.
	 * clearVisible and reset set it to zero.
	 */
	public int visibleCount;
	/**
	 * Row count that the row loops use. The arrays stay at the length allocated in initialize, so
	 * setVisibleCount only accepts values up to 15.
	 */
	public int maxVisibleRows;
	/**
	 * 0 stacks items vertically; 1 places them side by side.
	 */
	public int layoutMode;
	/**
	 * Header band: full screen width, starting 13 px above viewArea and ending at its bottom.
	 */
	public Rect frame;
	public Rect viewArea;
	public int backColor;
	public int headerColor;
	public int borderColor;
	public int focusColor;
	public int textColor;
	/**
	 * These fonts are static, so the constructor, initialize and setFonts on any instance change
	 * them for every menu.
	 */
	public static byte headerFont;
	public static byte itemFont;
	public static byte sideFont;
	/**
	 * Where the group title text is drawn, computed by layoutGroupIcon.
	 */
	public Point iconPoint;
	/**
	 * Scene offset used by paintScene, whose x is clamped to zero or below.
	 */
	public Point scrollPos;
	/**
	 * Step added to scrollPos.x on each paintScene call. Its sign flips at either end of the
	 * scene.
	 */
	int scrollDirection;
	/**
	 * Height reserved below viewArea: one line plus line spacing, plus another line when
	 * footerEnabled is set.
	 */
	int footerHeight;
	boolean footerEnabled;
	public static int instanceCounter=0;
	/**
	 * Blink timer for the focused item, advanced by paint only while animating.
	 */
	public long elapsedMs;
	/**
	 * Lower bound on viewArea height. It is applied after the screen-height cap, so it wins when
	 * the two conflict.
	 */
	public int minHeight=0;
	public int pendingIndex=0;
	boolean animating;
	/**
	 * Texts for ids 72 and above, looked up as labels[id-72].
	 */
	String[] labels;

	/**
	 * Leaves frame, viewArea, the arrays and points null, so only reset, which checks each for
	 * null, is safe to call until initialize runs.
	 */
	public ListMenu(){
		frame = null;
		viewArea = null;
		iconPoint = null;
		scrollPos = null;
		items=null;
		groups=null;
		visibleIndices=null;
		cellPoints=null;
		headerFont=1;
		itemFont=0;
		sideFont=0;
		layoutMode=0;
		backColor=0xff999A9A;
		headerColor=0xff4D8F01;
		borderColor=0xff333333;
		focusColor=0xffffffff;
		textColor=0xff000000;
		footerHeight=0;
		elapsedMs=0;
		minHeight=0;
		pendingIndex=0;
		scrollDirection=-1;
		maxVisibleRows=15;
		animating=false;
		reset();
	}


	public void resetScroll(){
		scrollDirection=-1;
		scrollPos.reset();
	}


	public void setScroll(int x,int y){
		scrollDirection=-1;
		scrollPos.set(x,y);
	}


	public void setScrollSpeed(int speed){
		if(speed<=0){speed=1;}
		scrollDirection=-speed;
	}


	public void setLayout(int mode){
		if(mode>=2||mode<0){return;}
		layoutMode=mode;
	}


	public void setFonts(byte header,byte item,byte side){
		headerFont=header;
		itemFont=item;
		sideFont=side;
	}


	public void setColors(int background,int header,int border,int focus,int text){
		backColor=background;
		headerColor=header;
		borderColor=border;
		focusColor=focus;
		textColor=text;
	}


	/**
	 * Does nothing when either count is zero, leaving any earlier state intact. Otherwise it frees
	 * the old state and rebuilds it. focusColor and textColor are not reset here, and headerFont
	 * becomes 0 rather than the constructor's 1.
	 */
	public void initialize(int itemCount,int groupCount,String[] labels){
		if(itemCount==0||groupCount==0){return;}
		destroy();
		this.labels=labels;
		animating=false;
		footerEnabled=false;
		minHeight=0;
		pendingIndex=0;
		scrollDirection=-1;
		headerFont=0;
		itemFont=0;
		sideFont=0;
		backColor=0xff999A9A;
		headerColor=0xff4D8F01;
		borderColor=0xff333333;
		frame=new Rect();
		viewArea=new Rect();
		iconPoint=new Point();
		scrollPos=new Point();
		maxVisibleRows=15;
		// Sized by the 15 just set; a later setVisibleCount lowers the rows used without
		// reallocating.
		visibleIndices=new int[maxVisibleRows];
		cellPoints=new Point[maxVisibleRows];
		for(int i=maxVisibleRows-1;i>=0;i--){
			cellPoints[i]=new Point();
		}
		this.itemCount=itemCount;
		items=new MenuItem[itemCount];
		for(int i=itemCount-1;i>=0;i--){
			items[i]=new MenuItem(this);
		}
		this.groupCount=groupCount;
		groups=new ItemGroup[groupCount];
		for(int i=groupCount-1;i>=0;i--){
			groups[i]=new ItemGroup(this);
		}
		reset();
	}


	/**
	 * Returns a fresh Point filled from scrollPos, so changes the caller makes do not move the
	 * scene.
	 */
	public Point copyScroll(){
		Point source=new Point();
		source.assign(scrollPos);
		return source;
	}


	public void setFooterEnabled(boolean enabled){
		footerEnabled=enabled;
	}


	public Rect copyViewArea(){
		Rect view=new Rect();
		view.copyFrom(viewArea);
		return view;
	}


	public int getFooterHeight(){
		return footerHeight;
	}


	/**
	 * Must follow any change to viewArea, since it reads viewArea.y and height. Example: with
	 * viewArea y=200 and h=100, frame becomes y=187 and h=113. The font height call's result is
	 * discarded.
	 */
	public void layoutFrame(){
		frame.reset();
		Game.font.getHeight(headerFont);
		int frameWidth=Game.screenWidth;
		int marginLeft=0;
		int titleTop=viewArea.y - 13;
		frame.x=marginLeft;
		frame.width=frameWidth;
		frame.y=titleTop;
		int frameHeight=viewArea.height + 13;
		frame.height=frameHeight;
	}


	public void setMinHeight(int height){
		minHeight=height;
	}


	public void resetMinHeight(){
		minHeight=0;
	}


	/**
	 * Sizes viewArea from the measured text, caps it to the screen, then raises it to minHeight.
	 * Example: with screenHeight 320, line height 16 and spacing 4, footer is 20 and the cap is
	 * 320-13-20=287, so a text 300 px high gets h=287 and y=13.
	 */
	public void layoutWithTitle(byte[] title,int extraSpacing){
		viewArea.reset();
		Rect textRect=Game.measureText(title,sideFont,extraSpacing);
		viewArea.copyFrom(textRect);
		Game.font.getHeight(headerFont);
		footerHeight=Game.getLineHeight()+Game.getLineSpacing();
		if(footerEnabled){footerHeight+=Game.getLineHeight();}
		int topPadding=13;
		int bottomPadding=topPadding + footerHeight;
		int maxHeight=Game.screenHeight-bottomPadding;
		if(viewArea.height>maxHeight){
			viewArea.height=maxHeight;
		}
		if(viewArea.height<minHeight){
			viewArea.height=minHeight;
		}
		// Anchors viewArea's bottom edge directly above the footer.
		viewArea.y=Game.screenHeight-footerHeight-viewArea.height;
		Rect textArea=new Rect();
		textArea.copyFrom(viewArea);
		// The clip is inset 5 px on the left only; the right edge stays where viewArea's is.
		textArea.x+=5;
		textArea.width-=5;
		Game.setClip(Game.textBox.font,textArea);
		textArea=null;
		layoutFrame();
	}


	/**
	 * Same sizing, anchoring and clipping as layoutWithTitle, but starting from a caller-supplied
	 * rectangle instead of measured text.
	 */
	public void layoutWithRect(Rect sourceRect){
		viewArea.reset();
		viewArea.copyFrom(sourceRect);
		Game.font.getHeight(headerFont);
		footerHeight=Game.getLineHeight()+Game.getLineSpacing();
		if(footerEnabled){footerHeight+=Game.getLineHeight();}
		int topPadding=13;
		int bottomPadding=topPadding + footerHeight;
		int maxHeight=Game.screenHeight-bottomPadding;
		if(viewArea.height>maxHeight){
			viewArea.height=maxHeight;
		}
		if(viewArea.height<minHeight){
			viewArea.height=minHeight;
		}
		viewArea.y=Game.screenHeight-footerHeight-viewArea.height;
		Rect textArea=new Rect();
		textArea.copyFrom(viewArea);
		textArea.x+=5;
		textArea.width-=5;
		Game.setClip(Game.textBox.font,textArea);
		textArea=null;
		layoutFrame();
	}


	/**
	 * Height is one extra item height plus rowCount rows with 3 px gaps. Example: itemHeight 12
	 * and 4 rows give 12+48+9=69. The screen cap uses the header font height plus footer plus 13,
	 * rounded down to even.
	 */
	public void layoutRow(int rowCount){
		viewArea.reset();
		int itemHeight=0;
		int spacing=0;
		// Capped so the height never exceeds what the visible rows can show.
		if(rowCount>maxVisibleRows){
			rowCount=maxVisibleRows;
		}
		itemHeight=Game.font.getHeight(itemFont);
		spacing=3;
		footerHeight=Game.getLineHeight()+Game.getLineSpacing();
		if(footerEnabled){footerHeight+=Game.getLineHeight();}
		int titleHeight=Game.font.getHeight(headerFont);
		titleHeight+=footerHeight;
		int topPadding=13;
		int totalHeight=(titleHeight + topPadding);
		if(totalHeight % 2 != 0){
			totalHeight--;
		}
		viewArea.x=0;
		viewArea.width=Game.screenWidth;
		viewArea.height=itemHeight + (rowCount*itemHeight) + ((rowCount-1)*spacing);
		if(viewArea.height>Game.screenHeight-totalHeight){
			viewArea.height=Game.screenHeight-totalHeight;
		}
		if(viewArea.height<minHeight){
			viewArea.height=minHeight;
		}
		// Rounding to even runs after the minHeight clamp, so an odd minHeight can end one pixel
		// short.
		if(viewArea.height % 2 != 0){
			--viewArea.height;
		}
		viewArea.y=Game.screenHeight-footerHeight-viewArea.height;
		Rect textArea=new Rect();
		textArea.copyFrom(viewArea);
		textArea.x+=5;
		textArea.width-=5;
		Game.setClip(Game.textBox.font,textArea);
		textArea=null;
		layoutFrame();
	}


	/**
	 * Changes maxVisibleRows, not the visibleCount that getVisibleCount returns. Values above 15
	 * are ignored because the row arrays have 15 entries.
	 */
	public void setVisibleCount(int count){
		if(count<=15){
			maxVisibleRows=count;
		}
	}


	public int getVisibleCount(){
		return visibleCount;
	}


	/**
	 * Restarts the blink cycle so the focused item begins in its shown phase.
	 */
	public void setAnimating(boolean enabled){
		animating=enabled;
		elapsedMs=0;
	}


	/**
	 * The group's count takes the uncapped rowCount before the range check, so it keeps that value
	 * on an early return. Otherwise disabled entries (-1 in indices) among the capped rows are
	 * subtracted. Example: indices {5,-1,7} with rowCount 3 give count 2, and items 0 and 1 are
	 * placed.
	 */
	public void layoutColumn(int groupIndex,int[] indices,int rowCount){
		// Resets the visible window to start at item 0, which centerItems relies on in row mode.
		fillVisible();
		groups[groupIndex].count=rowCount;
		if(rowCount>maxVisibleRows){
			rowCount=maxVisibleRows;
		}
		if(groupIndex<0||groupIndex>=groupCount||rowCount<=0||rowCount>itemCount){return;}
		int itemHeight=Game.font.getHeight(itemFont);
		int rowSpacing=16;
		int itemX=0;
		int itemY=0;
		int disabledCount=0;
		if(indices!=null){
			for(int i=0;i<rowCount;i++){
				if(indices[i]==-1){
					disabledCount++;
				}
			}
		}
		int actualVisible=rowCount-disabledCount;
		int initialOffset=0;
		int rowY=0;
		groups[groupIndex].count-=disabledCount;
		switch(layoutMode){
			case 0:
				//DRAW ITEMS VERTICALLY
				visibleCount=actualVisible;
				initialOffset=Game.screenWidth>>2;
				itemX=viewArea.x + initialOffset;
				itemY=(viewArea.height >> 1) + (-((visibleCount*(itemHeight+rowSpacing))-rowSpacing) >> 1);
				// Vertical mode here starts rows at a fixed y of 100 and steps by itemHeight+16,
				// without reference to viewArea's position.
				rowY=100;
				for(int i=0;i<actualVisible;i++){
					items[i].x=itemX;
					items[i].y=rowY;
					cellPoints[i].x=items[i].x;
					cellPoints[i].y=items[i].y;
					rowY+=itemHeight+rowSpacing;
				}
				break;			
			case 1:
				//DRAW ITEMS IN A ROW
				visibleCount=2;
				initialOffset=Game.screenWidth>>2;
				itemX=viewArea.x + initialOffset;
				// The height terms cancel to -itemHeight>>1, centering one item vertically in
				// viewArea. Every item gets the same x and y until centerItems spreads them out.
				itemY=(viewArea.height >> 1) + (-(itemHeight+rowSpacing-rowSpacing) >> 1) + viewArea.y;
				for(int i=0;i<actualVisible;i++){
					items[i].x=itemX;
					items[i].y=itemY;
					cellPoints[i].x=items[i].x;
					cellPoints[i].y=items[i].y;
				}
				centerItems(groupIndex);
				break;
			default:
				break;
		}
	}


	/**
	 * Same validation and count handling as layoutColumn, but vertical mode centers the whole
	 * block in viewArea with 3 px gaps.
	 */
	public void layoutList(int groupIndex,int[] indices,int rowCount){
		fillVisible();
		groups[groupIndex].count=rowCount;
		if(rowCount>maxVisibleRows){
			rowCount=maxVisibleRows;
		}
		if(groupIndex<0||groupIndex>=groupCount||rowCount<=0||rowCount>itemCount){return;}
		int itemHeight=Game.font.getHeight(itemFont);
		int spacing=3;
		int itemX=0;
		int itemY=0;
		int disabledCount=0;
		if(indices!=null){
			for(int i=0;i<rowCount;i++){
				if(indices[i]==-1){
					disabledCount++;
				}
			}
		}
		int actualVisible=rowCount-disabledCount;
		groups[groupIndex].count-=disabledCount;
		switch(layoutMode){
			case 0:
				//DRAW ITEMS VERTICALLY
				visibleCount=actualVisible;
				int initialOffset=Game.screenWidth>>2;
				itemX=viewArea.x + initialOffset;
				// Block height is visibleCount*(h+3)-3. Example: 4 rows with h=12 make a 57 px
				// block; in viewArea y=200, h=100 this gives 50+(-29)+200=221, since >>1 rounds
				// -57 down to -29.
				itemY=(viewArea.height >> 1) + (-((visibleCount*(itemHeight+spacing))-spacing) >> 1) + viewArea.y;
				for(int i=0;i<actualVisible;i++){
					items[i].x=itemX;
					items[i].y=itemY;
					cellPoints[i].x=items[i].x;
					cellPoints[i].y=items[i].y;
					itemY+=itemHeight+spacing;
				}
				break;
			case 1:
				//DRAW ITEMS IN A ROW
				visibleCount=2;
				int marginX=Game.screenWidth>>2;
				itemX=viewArea.x + marginX;
				itemY=(viewArea.height >> 1) + (-(itemHeight+spacing-spacing) >> 1) + viewArea.y;
				for(int i=0;i<actualVisible;i++){
					items[i].x=itemX;
					items[i].y=itemY;
					cellPoints[i].x=items[i].x;
					cellPoints[i].y=items[i].y;
				}
				centerItems(groupIndex);
				break;
			default:
				break;
		}
	}


	/**
	 * Row mode only: lays out visibleCount items from visibleIndices[0] left to right, separated
	 * by a gap of screenWidth/8 when there is more than one, and centers the block. Example:
	 * screenWidth 240 and widths 40 and 60 give gap 30, block 130, and x values 55 and 125.
	 */
	public void centerItems(int groupIndex){
		switch(layoutMode){
			case 0:
				//INTENTIONALLY EMPTY
				return;
			case 1:
				break;
			default:
				return;
		}
		int screenWidth=Game.screenWidth;
		int spacing=0;
		int totalWidth=0;
		int startIndex=visibleIndices[0];
		for(int i=0;i<visibleCount;i++){
			totalWidth+=items[startIndex+i].width;
		}
		if(visibleCount>1){
			spacing=screenWidth>>3;
		}
		int blockWidth=totalWidth;
		if(visibleCount>1){
			blockWidth+=spacing*(visibleCount-1);
		}
		int startX=screenWidth-blockWidth;
		startX=startX>>1;
		for(int i=0;i<visibleCount;i++){
			int itemIndex=startIndex+i;
			items[itemIndex].x=startX;
			cellPoints[i].x=startX;
			startX+=items[itemIndex].width+spacing;
		}
	}


	/**
	 * Switches every item to raw-byte text (textId -2) and clears old bytes. Each non-null entry
	 * then supplies the text and measured width for the item at the same index, so images should
	 * hold at most itemCount entries.
	 */
	public void setItemImages(byte[][] images){
		if(images==null){return;}
		for(int i=itemCount-1;i>=0;i--){
			if(items[i].text!=null){
				items[i].text=null;
			}
			items[i].textId=-2;
		}
		for(int i=images.length-1;i>=0;i--){
			if(images[i]!=null){
				items[i].text=images[i];
				items[i].width=Game.font.stringWidth(images[i],itemFont);
			}
		}
	}


	/**
	 * Stores the bytes as the group's title with titleId -2, so paint draws them directly. The
	 * icon position is recomputed from the new width.
	 */
	public void setGroupIcon(byte[] icon,int groupIndex){
		if(icon==null){return;}
		if(groups[groupIndex].title!=null){
			groups[groupIndex].title=null;
		}
		groups[groupIndex].titleId=-2;
		groups[groupIndex].title=icon;
		groups[groupIndex].titleWidth=Game.font.stringWidth(icon,headerFont);
		layoutGroupIcon(groupIndex);
	}


	/**
	 * Resets all items and the visible window, measures any real title and side ids, and clamps
	 * the selection. It then packs the ids that are not -1 into items from index 0. Example: ids
	 * {3,-1,80} give items[0]=3 from Game.texts and items[1]=80 from labels[8], with count 2.
	 */
	public void setGroupItems(int groupIndex,int[] itemIds,int[] itemActions,int titleId,int sideId,int rowCount,int actionId,int secondaryId,int backId,int exitId){
		if(groupIndex<0||groupIndex>=groupCount){return;}
		clearVisible();
		for(int i=0;i<itemCount;i++){
			items[i].reset();
		}
		byte[] b=null;
		groups[groupIndex].titleId=titleId;
		if(titleId!=-1&&titleId!=-2){
			b=getItemBytes(titleId);
			groups[groupIndex].titleWidth=Game.font.stringWidth(b,headerFont);
			b=null;
		}
		groups[groupIndex].sideId=sideId;
		if(sideId!=-1&&sideId!=-2){
			b=getItemBytes(sideId);
			groups[groupIndex].sideWidth=Game.font.stringWidth(b,sideFont);
			b=null;
		}
		groups[groupIndex].backId=backId;
		groups[groupIndex].exitId=exitId;
		// The clamp uses rowCount including disabled entries, so selected can end at or above the
		// final count.
		if(groups[groupIndex].selected<0||groups[groupIndex].selected>=rowCount){
			groups[groupIndex].selected=0;
		}
		if(titleId==-1||titleId==-2){
			iconPoint.reset();
		}else{
			layoutGroupIcon(groupIndex);
		}
		int disabledCount=0;
		if(itemIds!=null){
			int itemIndex=0;
			for(int i=0;i<rowCount;i++){
				if(itemIds[i]==-1){
					disabledCount ++;
					continue;
				}
				items[itemIndex].textId=itemIds[i];
				b=getItemBytes(itemIds[i]);
				items[itemIndex].width=Game.font.stringWidth(b,itemFont);
				// Actions are read by source position i, not by packed position, so each action
				// stays with its own id.
				if(itemActions!=null&&i<itemActions.length){
					items[itemIndex].actionId=itemActions[i];
				}
				b=null;
				itemIndex++;
				// Once the slots run out, further ids overwrite the last item rather than running
				// past the array.
				if(itemIndex>=items.length){
					itemIndex=items.length-1;
				}
			}
		}else{
			for(int i=itemCount-1;i>=0;i--){
				items[i].textId=-2;
			}
		}
		if(itemIds!=null){
			groups[groupIndex].count=rowCount-disabledCount;
		}else{
			groups[groupIndex].count=0;
		}
		groups[groupIndex].actionId=actionId;
		groups[groupIndex].secondaryId=secondaryId;
	}


	/**
	 * Centers the title within a content width of at least 47 px, placed right of a 22 px arrow.
	 * Example: titleWidth 30 gives x=frame.x+22+8. It is centered vertically in the 13 px band:
	 * the gap between 13 and the header font height is rounded up to even and halved.
	 */
	public void layoutGroupIcon(int gi){
		Point p=iconPoint;
		p.reset();
		int defaultWidth=47;
		int width=groups[gi].titleWidth;
		int contentWidth=defaultWidth;
		if(width>defaultWidth){
			contentWidth+=width-defaultWidth;
		}
		int arrowWidth=22;
		p.x=frame.x + arrowWidth + ((contentWidth-width)>>1);
		int frameHeight=13;
		int headerHeight=Game.font.getHeight(headerFont);
		int diff=IntSqrt.abs(frameHeight-headerHeight);

		if(diff%2!=0){++diff;}
		int offsetY=diff>>1;

		p.y=frame.y+offsetY;
	}

	/**
	 * Vertical mode only. Moving past the last visible row slides the window so the selection sits
	 * in row visibleCount-1. Example: 5 rows, 8 items, selected 5 gives rows 1..7, then -1. From
	 * the last item it wraps to 0 and refills the window from the start.
	 */
	public void selectNext(int groupIndex){
		if(layoutMode==0){
			if(groups[groupIndex].selected<groups[groupIndex].count-1){
				groups[groupIndex].selected++;

				if(groups[groupIndex].selected>visibleIndices[visibleCount-1]){
					int base=groups[groupIndex].selected-(visibleCount-1);
					for(int row=0;row<maxVisibleRows;row++){
						int item=base+row;
						if(item<groups[groupIndex].count){
							visibleIndices[row]=item;
						}else{
							visibleIndices[row]=-1;
						}
					}
				}
			}else{
				groups[groupIndex].selected=0;

				if(groups[groupIndex].count>0){
					fillVisible();
				}
			}
		}
		// The scroll hint is sent in every mode, even when the selection did not move.
		Game.textBox.setScrollHint(2);
	}


	/**
	 * Moving above the top row makes the selection the new top row. From item 0 with more than one
	 * item it wraps to the last item. Past the visible rows, the window is filled backward from
	 * row maxVisibleRows-1, each earlier row one index lower.
	 */
	public void selectPrevious(int groupIndex){
		int selectedIndex=0;
		if(layoutMode==0){
			if(groups[groupIndex].selected>0){
				groups[groupIndex].selected=groups[groupIndex].selected-1;

				if(groups[groupIndex].selected<visibleIndices[0]){
					selectedIndex=groups[groupIndex].selected;
					for(int row=0;row<maxVisibleRows;row++){
						int item=selectedIndex+row;
						if(item<groups[groupIndex].count){
							visibleIndices[row]=item;
						}else{
							visibleIndices[row]=-1;
						}
					}
				}
			}else{
			    //WRAP AROUND
			    if(groups[groupIndex].count>1){
				    groups[groupIndex].selected=groups[groupIndex].count-1;
				    if(groups[groupIndex].selected>visibleCount-1){
				    	selectedIndex=groups[groupIndex].selected;
				    	int row=maxVisibleRows-1;
				    	while(row>=0){
				    		visibleIndices[row]=selectedIndex--;
				    		row--;
				    	}
			    	}
			    	
			    }
			}
		}
		Game.textBox.setScrollHint(1);
	}


	/**
	 * Row mode only. Wraps from the last item back to 0 and leaves the visible window unchanged.
	 */
	public void selectNextInRow(int groupIndex){
		if(layoutMode==1){
			if(groups[groupIndex].selected<groups[groupIndex].count-1){
				groups[groupIndex].selected++;
			}else{
				groups[groupIndex].selected=0;
			}
		}
	}


	/**
	 * With zero or one item, selection stays at 0 instead of wrapping.
	 */
	public void selectPreviousInRow(int groupIndex){
		if(layoutMode==1){
			if(groups[groupIndex].selected>0){
				groups[groupIndex].selected=groups[groupIndex].selected-1;
			}else{
			    if(groups[groupIndex].count>1){
				    groups[groupIndex].selected=groups[groupIndex].count-1;
			    }
			}
		}
	}


	/**
	 * True when either the selected item or the group has an action other than -1.
	 */
	public boolean hasAction(int groupIndex){
		if(items[groups[groupIndex].selected].actionId==-1&&groups[groupIndex].actionId==-1){
			return false;
		}
		return true;
	}


	public boolean hasSecondary(int groupIndex){
		if(groups[groupIndex].secondaryId==-1){return false;}
		return true;
	}


	/**
	 * The selected item's own action takes precedence over the group's default.
	 */
	public int getActionId(int groupIndex){
		if(items[groups[groupIndex].selected].actionId!=-1){
			return items[groups[groupIndex].selected].actionId;
		}
		if(groups[groupIndex].actionId!=-1){
			return groups[groupIndex].actionId;
		}
		return -1;
	}


	public int getSecondaryId(int groupIndex){
		if(groups[groupIndex].secondaryId!=-1){
			return groups[groupIndex].secondaryId;
		}
		return -1;
	}


	/**
	 * Each step checks for null, so this works both on a freshly constructed menu and after
	 * initialize. viewArea goes back to the full screen rectangle.
	 */
	public void reset(){
		elapsedMs=0;
		if(iconPoint!=null){
			iconPoint.reset();
		}
		if(scrollPos!=null){
			scrollPos.reset();
		}
		if(viewArea!=null){
			viewArea.copyFrom(Game.screenRect);
		}
		if(visibleIndices!=null){
			clearVisible();
		}
		visibleCount=0;
		if(items!=null){
			for(int i=itemCount-1;i>=0;i--){
				items[i].reset();
			}
		}
		if(groups!=null){
			for(int i=groupCount-1;i>=0;i--){
				groups[i].reset();
			}
		}
		scrollDirection=-1;
	}


	/**
	 * Needs cellPoints allocated; it marks every row empty and moves each cell to (-1,-1).
	 */
	void clearVisible(){
		for(int i=maxVisibleRows-1;i>=0;i--){
			visibleIndices[i]=-1;
			cellPoints[i].set(-1,-1);
		}
		visibleCount=0;
	}


	/**
	 * Rows from itemCount up to maxVisibleRows keep their previous values, and visibleCount is
	 * left unchanged.
	 */
	void fillVisible(){
		for(int i=0;i<maxVisibleRows&&i<itemCount;i++){
			visibleIndices[i]=i;
		}
	}


	public int getSelectedIndex(int groupIndex){
		return groups[groupIndex].selected;
	}


	/**
	 * Collects textIds from the front up to the first -1, so -2 entries are included. Example:
	 * textIds {4,9,-1} give {4,9}. Returns null when items is null or the first id is -1.
	 */
	public int[] getItemIds(){
		int[] ids=null;
		int count=0;
		if(items!=null){
			for(int i=0;i<items.length;i++){
				if(items[i].textId==-1){break;}
				count++;
			}
			if(count>0){
				ids=new int[count];
				for(int i=0;i<count;i++){
					ids[i]=items[i].textId;
				}
				return ids;
			}
			return ids;
		}
		return ids;
	}


	/**
	 * Clears to a dark background, draws the header image, then fills the band from y 15 to 40.
	 */
	void drawHeader(){
		Game.canvas.clear(0xff0A2842);
		Game.canvas.drawRegion(Game.headerImage,0,0,0,0,Game.headerImage.getWidth(),Game.headerImage.getHeight(),0,2);
		Game.graphics.setColor(0x02,0x4b,0x89);
		Game.graphics.fillRect(0,15,Game.screenWidth,25);
	}


	/**
	 * sceneWidth is how far the scene extends past the right screen edge. The direction flips when
	 * that reaches zero or scrolling is back at x 0. Example: starting at x 0 with step -1 flips
	 * to +1 and clamps to 0, then flips back and moves to -1 on the next call.
	 */
	public void paintScene(Marquee marquee,int sceneId){
		int sceneWidth=marquee.getOriginX(sceneId);
		sceneWidth+=scrollPos.x;
		sceneWidth-=Game.screenWidth;
		//BOUNCE THE SCROLL DIRECTION AT EITHER END
		if(sceneWidth<=0||scrollPos.x>=0){
			scrollDirection=-scrollDirection;
		}
		sceneWidth=scrollPos.x;
		sceneWidth+=scrollDirection;
		scrollPos.x=sceneWidth;
		if(scrollPos.x>0){
			scrollPos.x=0;
		}
		Game.canvas.clear(0xFF5B8F0E);
		Game.graphics.setColor(0x23,0x01,0x05);
		// Fills a top band 240 px wide whose height shrinks as the camera's y offset grows.
		Game.graphics.fillRect(0,0,240,50-GameView.cameraOffset.y);
		marquee.setPosition(sceneId,scrollPos);
		marquee.play(sceneId);
		Game.canvas.setOrigin(scrollPos.x,scrollPos.y);
	}


	/**
	 * Draws a dark panel 6 px below the frame top, then an orange 13 px bar: a 44 px left part and
	 * a section whose width follows the title. Example: titleWidth 30 uses the minimum 47, giving
	 * a 31 px section and a 75 px bar underlined in white.
	 */
	public void drawGroupTitle(int groupIndex){
		Rect r=new Rect();
		int y=0;
		int seperatorX=0;
		int seperatorWidth=0;
		int defaultWidth=47;
		int seperatorHeight=13;
		int arrowCenterX=44;
		int width=defaultWidth;
		Rect arrowRect=new Rect();
		int arrowColor=0xFFFC8506;
		if(groups[groupIndex].titleWidth>defaultWidth){
			width+=groups[groupIndex].titleWidth-defaultWidth;
		}
		//DRAW A DARK RECTANGLE BEHIND THE FRAME
		r.setBounds(frame.x,frame.y+6,frame.width,frame.height-6);
		Game.canvas.fillRect(r,0xff285875,true);
		r=null;
		//DRAW THE BACKGROUND
		y=frame.y;
		seperatorWidth=width-22+6;
		seperatorX=arrowCenterX;
		arrowRect.setBounds(seperatorX,y,seperatorWidth,seperatorHeight);
		Game.canvas.fillRect(arrowRect,arrowColor,true);
		//DRAW THE LEFT PART
		arrowRect.setBounds(frame.x,y,arrowCenterX,seperatorHeight);
		Game.canvas.fillRect(arrowRect,arrowColor,true);
		//DRAW THE LIGHT BOTTOM BORDER
		arrowRect.setBounds(frame.x,y+arrowRect.height-1,seperatorWidth+arrowCenterX,1);
		Game.canvas.fillRect(arrowRect,0xffffffff,true);
	}


	/**
	 * Expects a real id, never -1 or -2; callers check this before calling. Ids below 72 come from
	 * Game.texts. String.getBytes() uses the platform default charset.
	 */
	public byte[] getItemBytes(int itemId){
		byte[] bytes;
		if(itemId<72){
			bytes=Game.texts[itemId].getBytes();
		}else{
			bytes=labels[itemId-72].getBytes();
		}
		return bytes;	
	}


	/**
	 * Draws in order: optional header, title band, item rows, title text, side area, animator
	 * update, softkeys.
	 */
	public void paintGroup(int groupIndex,long deltaTime){
		if(groupIndex==-1){return;}
		int textVisible=1;
		int cellPadding=2;
		int titleAlign=8;
		Game.setFont(Game.font,itemFont);
		//BACKGROUND
		if(footerEnabled){
			drawHeader();
		}
		drawGroupTitle(groupIndex);
		//ITEMS
		Game.setClip(Game.font,Game.screenRect);
		byte[] b=null;
		int itemHeight=Game.font.getHeight(itemFont);
		cellPadding=2;
		Game.selectedIndex=groups[groupIndex].selected;
		byte fontType=itemFont;
		Game.setFont(Game.font,fontType);
		int visibleCount=this.visibleCount;
		// Forces zero rows when the first item holds no text, so an empty group draws no cells.
		if(items[0].textId==-2&&items[0].text==null){
			visibleCount=0;
		}else{
			if(items[0].textId==-1&&items[0].text!=null){
				visibleCount=0;
			}
		}
		int paddingX=0;
		Rect r1=new Rect();
		Rect cellRect=new Rect();
		cellRect.y=0;
		cellRect.x=paddingX;
		cellRect.width=Game.screenWidth;
		cellRect.height=itemHeight+cellPadding;
		// Blink example: with 300 ms frames the timer reads 300 (shown), 600 and 900 (hidden),
		// then 1200 (hidden), which resets it to 0.
		if(animating){
			elapsedMs+=deltaTime;
		}else{
			elapsedMs=0;
		}
		// Stops at the first empty row or at an item whose textId is -1.
		for(int i=0;i<visibleCount;i++){
			if(visibleIndices[i]==-1){
				break;
			}
			if(items[visibleIndices[i]].textId==-1){
				break;
			}
			int itemIndex=visibleIndices[i];
			textVisible=1;
			if(groups[groupIndex].selected==itemIndex){
				Game.setFontColor(Game.font,itemFont,focusColor);
				//BLINK THE FOCUSED ITEM: SHOWN FOR 500 MS, HIDDEN FOR 500 MS
				if(animating){
					if(elapsedMs<=500){
						textVisible=1;
					}else{
						textVisible=0;
					}
					if(elapsedMs>=1000){
						elapsedMs=0;
					}
				}
			}else{
				Game.setFontColor(Game.font,itemFont,textColor);
			}
			//DRAW BOUNDING BOX
			cellRect.height=itemHeight+cellPadding;
			// Only laid-out rows get a box. The dark band is itemHeight+2 high, centered on the
			// text; the focused row adds an orange box of exactly itemHeight.
			if(cellPoints[i].y!=-1&&(items[itemIndex].text!=null||items[itemIndex].textId!=-1)){
				cellRect.y=cellPoints[i].y-((cellRect.height-itemHeight)>>1);
				Game.canvas.fillRect(cellRect,0xff011F2B,true);
				if(groups[groupIndex].selected==itemIndex){
					cellRect.height=itemHeight;
					cellRect.y=cellPoints[i].y;
					Game.canvas.fillRect(cellRect,0xFFFC8506,true);
				}
			}
			if(textVisible==1){
				// Raw bytes are drawn when textId is -2; otherwise the text is looked up by id.
				if(items[itemIndex].textId==-2&&items[itemIndex].text!=null){
					Game.font.drawText(Game.graphics,cellPoints[i].x,cellPoints[i].y,items[itemIndex].text,0,8);
					b=null;
				}else{
					if(items[itemIndex].textId!=-1&&items[itemIndex].textId!=-2){
						b=getItemBytes(items[itemIndex].textId);
						Game.font.drawText(Game.graphics,cellPoints[i].x,cellPoints[i].y,b,0,8);
						b=null;
					}
				}
			}
		}
		//COMPUTE THE TOP/BOTTOM SHADOW AREAS
		if(visibleCount>0){
			cellRect.height=itemHeight+cellPadding;
			int cellY=cellPoints[0].y-((cellRect.height-itemHeight)>>1);
			int shadowHeight=cellY-viewArea.y;
			r1.x=viewArea.x;
			r1.y=cellY;
			r1.height=shadowHeight-1;
			r1.y-=shadowHeight;
			r1.width=viewArea.width;
			int bottomShadowY=cellPoints[visibleCount-1].y-((cellRect.height-itemHeight)>>1)+cellRect.height;
			r1.y=bottomShadowY+1;
			int bottomShadowHeight=viewArea.y+viewArea.height-bottomShadowY;
			r1.height=bottomShadowHeight;
		}
		b=null;
		//GROUP TITLE
		if(groups[groupIndex].titleId!=-1){
			fontType=headerFont;
			Game.setFontColor(Game.font,fontType,textColor);
			if(groups[groupIndex].titleId==-2){
				if(groups[groupIndex].title!=null){
					Game.font.drawText(Game.graphics,iconPoint.x,iconPoint.y,groups[groupIndex].title,0,titleAlign);
				}
			}else{
				b=getItemBytes(groups[groupIndex].titleId);
				Game.font.drawText(Game.graphics,iconPoint.x,iconPoint.y,b,0,titleAlign);
				b=null;
			}
		}
		if(groups[groupIndex].sideId!=-1){
			// The side area first fills viewArea with borderColor. The text box then paints for
			// -2, or else the side text is drawn at the origin.
			Game.canvas.fillRect(viewArea,borderColor,true);
			if(groups[groupIndex].sideId==-2){
				Game.textBox.paint(Game.graphics);
			}else{
				fontType=sideFont;
				Game.setFontColor(Game.font,fontType,textColor);
				b=getItemBytes(groups[groupIndex].sideId);
				Game.font.drawText(Game.graphics,0,0,b,0,34);
				b=null;
			}
		}
		b=null;
		Game.animator.update(deltaTime);
		Game.drawSoftkeys(groups[groupIndex].backId,groups[groupIndex].exitId,false,Game.canvas);
	}


	/**
	 * Variant without the title band that draws image strips instead of boxes. Images shift 6 px
	 * left and text 5 px left per item index, staggering rows. Raw-byte items (-2) get no text,
	 * the side area is not filled first, and the animator is not updated.
	 */
	public void paintGroupCompact(int groupIndex,long deltaTime){
		final int baseX=90;
		if(groupIndex==-1){return;}
		int textVisible=1;
		int cellPadding=2;
		int titleAlign=8;
		Game.setFont(Game.font,itemFont);
		//BACKGROUND
		if(footerEnabled){
			drawHeader();
		}
		//ITEMS
		Game.setClip(Game.font,Game.screenRect);
		byte[] b=null;
		int itemHeight=Game.font.getHeight(itemFont);
		cellPadding=2;
		Game.selectedIndex=groups[groupIndex].selected;
		byte fontType=itemFont;
		
		Game.setFont(Game.font,fontType);
		int visibleCount=this.visibleCount;
		if(items[0].textId==-2&&items[0].text==null){
			visibleCount=0;
		}else{
			if(items[0].textId==-1&&items[0].text!=null){
				visibleCount=0;
			}
		}
		int paddingX=63;
		Rect r1=new Rect();
		Rect cellRect=new Rect();
		cellRect.y=0;
		cellRect.x=paddingX;
		cellRect.width=160;
		cellRect.height=itemHeight+cellPadding;
		if(animating){
			elapsedMs+=deltaTime;
		}else{
			elapsedMs=0;
		}
		
		for(int i=0;i<visibleCount;i++){
			if(visibleIndices[i]==-1){
				break;
			}
			if(items[visibleIndices[i]].textId==-1){
				break;
			}
			
			int itemIndex=visibleIndices[i];
			textVisible=1;
			
			if(groups[groupIndex].selected==itemIndex){
				Game.setFontColor(Game.font,itemFont,focusColor);
				//BLINK THE FOCUSED ITEM: SHOWN FOR 500 MS, HIDDEN FOR 500 MS
				if(animating){
					if(elapsedMs<=500){
						textVisible=1;
					}else{
						textVisible=0;
					}
					if(elapsedMs>=1000){
						elapsedMs=0;
					}
				}
			}else{
				Game.setFontColor(Game.font,itemFont,textColor);
			}
			//DRAW BOUNDING BOX
			cellRect.height=itemHeight+cellPadding;
			
			if(cellPoints[i].y!=-1&&(items[itemIndex].text!=null||items[itemIndex].textId!=-1)){
				cellRect.y=cellPoints[i].y-((cellRect.height-itemHeight)>>1);
				
				if(Game.rowImage!=null){
					int imageX=(Game.rowImage.getWidth()>>3)+17;
					Game.canvas.drawRegion(Game.rowImage,imageX-(itemIndex*6)+9,cellRect.y-4-20,0,0,210,102,0,1);
				}
				
				if(groups[groupIndex].selected==itemIndex){
					cellRect.height=itemHeight;
					cellRect.y=cellPoints[i].y;
					if(Game.focusImage!=null){
						int imageX=(Game.focusImage.getWidth()>>3)+17;
						Game.canvas.drawRegion(Game.focusImage,imageX-(itemIndex*6)+9,cellRect.y-4-20,0,0,210,102,0,1);
					}
				}
			}
			
			if(textVisible==1){
				if(items[itemIndex].textId!=-1&&items[itemIndex].textId!=-2){
					b=getItemBytes(items[itemIndex].textId);
					Game.font.drawText(Game.graphics,-baseX-(itemIndex*5)+9,cellPoints[i].y-20,b,0,16);
					b=null;
				}
			}
		}
		//COMPUTE THE TOP/BOTTOM SHADOW AREAS
		if(visibleCount>0){
			cellRect.height=itemHeight+cellPadding;
			int cellY=cellPoints[0].y-((cellRect.height-itemHeight)>>1);
			int shadowHeight=cellY-viewArea.y;
			r1.x=viewArea.x;
			r1.y=cellY;
			r1.height=shadowHeight-1;
			r1.y-=shadowHeight;
			r1.width=viewArea.width;
			int bottomShadowY=cellPoints[visibleCount-1].y-((cellRect.height-itemHeight)>>1)+cellRect.height;
			r1.y=bottomShadowY+1;
			int bottomShadowHeight=viewArea.y+viewArea.height-bottomShadowY;
			r1.height=bottomShadowHeight;
		}
		b=null;
		//GROUP TITLE
		if(groups[groupIndex].titleId!=-1){
			fontType=headerFont;
			Game.setFontColor(Game.font,fontType,textColor);
			if(groups[groupIndex].titleId==-2){
				if(groups[groupIndex].title!=null){
					Game.font.drawText(Game.graphics,iconPoint.x,iconPoint.y,groups[groupIndex].title,0,titleAlign);
				}
			}else{
				b=getItemBytes(groups[groupIndex].titleId);
				// An id-based title is placed by byte count rather than measured width. Example:
				// 10 bytes gives x=120-20=100 at y 20.
				Game.font.drawText(Game.graphics,(baseX+30)-(b.length*2),20,b,0,titleAlign);
				b=null;
			}
		}
		if(groups[groupIndex].sideId!=-1){
			if(groups[groupIndex].sideId==-2){
				Game.textBox.paint(Game.graphics);
			}else{
				fontType=sideFont;
				Game.setFontColor(Game.font,fontType,textColor);
				b=getItemBytes(groups[groupIndex].sideId);
				Game.font.drawText(Game.graphics,0,0,b,0,34);
				b=null;
			}
		}
		b=null;
		Game.drawSoftkeys(groups[groupIndex].backId,groups[groupIndex].exitId,false,Game.canvas);
	}


	/**
	 * Drops every reference but leaves itemCount and groupCount as they were, so initialize must
	 * run again before any other call that reads the arrays.
	 */
	public void destroy(){
		if(frame!=null){
			frame=null;
		}
		if(viewArea!=null){
			viewArea=null;
		}
		if(visibleIndices!=null){
			visibleIndices=null;
		}
		if(cellPoints!=null){
			for(int i=maxVisibleRows-1;i>=0;i--){
				cellPoints[i]=null;
			}
			cellPoints=null;
		}
		if(items!=null){
			for(int i=itemCount-1;i>=0;i--){
				if(items[i]!=null){
					items[i]=null;
				}
			}
			items=null;
		}
		if(groups!=null){
			for(int i=groupCount-1;i>=0;i--){
				if(groups[i]!=null){
					groups[i]=null;
				}
			}
			groups=null;
		}
		if(iconPoint!=null){
			iconPoint=null;
		}
		if(scrollPos!=null){
			scrollPos=null;
		}
	}
}
