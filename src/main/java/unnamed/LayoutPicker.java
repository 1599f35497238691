/*
 * Chooses one of six fixed slot layouts at random from the previous primary value and installs it
 * as the engine's slot table. pickTarget turns a remainder mod 9 into a layout index, calls
 * loadLayout and records the index in Game.frameCount, while loadLayout stores it in
 * Globals.currentLayout. The early return in pickTarget compares these two values, so both must be
 * set together.
 */
package unnamed;

public class LayoutPicker 
{
	
	
	final Game engine;

	public LayoutPicker( Game source )
	{
		engine = source;
	}

	/**
	 * Does nothing when the primary slot equals the home side and the last picked layout is still
	 * the loaded one; values of oldPrimary other than 1 to 4 also change nothing.
	 */
	public void pickTarget( int oldPrimary )
	{
		if( engine.playerStatus.primarySlot == Globals.homeSide && 
			Game.frameCount == Globals.currentLayout )
		{
			return;
		}
		if( oldPrimary == 4 )
		{
			// Three remainders map to each layout; a remainder of 4 gives layout 0 in the branch
			// below but layout 1 in the else branch.
			int nRand = Globals.random(79) % 9;
			
			if( Globals.variant == 0 && Globals.gameType == 1 )
			{
				switch(nRand)
				{
				case 0:
					case 2:
					case 8:
						loadLayout(2);
						Game.frameCount = 2;
					break;
					case 1:
						case 5:
						case 7:
							loadLayout(1);
					Game.frameCount = 1;
						break;
						case 3:
							case 4:
							case 6:
								loadLayout(0);
					Game.frameCount = 0;
					break;
				}
			}
			else
			{
				switch(nRand)
					{
						case 0:
							case 3:
							case 6:
								loadLayout(0);
								Game.frameCount = 0;
								break;
								case 1:
									case 4:
									case 7:
										loadLayout(1);
						 						Game.frameCount = 1;
						 						break;
										case 2:
											case 5:
											case 8:
											loadLayout(2);
											Game.frameCount = 2;
						 						break;
					}
			}
		}
		else if( oldPrimary == 1 ||
					 oldPrimary == 2 ||
					 oldPrimary == 3  )
		{
			// Previous primaries 1 to 3 draw from layouts 3 to 5 instead, with remainders 0, 3 and
			// 6 giving layout 3.
			int nRand = Globals.random(79) % 9;
			
			switch(nRand)
				{
					case 0:
						case 3:
						case 6:
							loadLayout(3);
							Game.frameCount = 3;
							break;
							case 1:
								case 4:
								case 7:
									loadLayout(4);
					 						Game.frameCount = 4;
					 						break;
										case 2:
											case 5:
											case 8:
											loadLayout(5);
											Game.frameCount = 5;
						 						break;
				}
		}
	}

	/**
	 * Replaces engine.slotTable with a new 11-row array for settings 0 to 5 and 8; each row holds
	 * two coordinates and a third value. Any other setting leaves the table as it was but still
	 * records the setting in Globals.currentLayout.
	 */
	public void loadLayout( int newSetting )
	{
		int i;

		switch( newSetting )
		{
		case 0:
			int[][] layout0 = {
					{273,268,80},

					{315,315,360},

					{444,303,80},

					{416,267,180},


					{341,232,80},


					{208,290,360},


					{147,365,360},


					{566,389,180},


					{609,236,360},


					{395,186,300},

					{120,236,360},

			};
			
			// Lowers every second column by 91 and keeps the first, so the first row {273,268,80}
			// is stored as {273,177,80}.
			for(i = 0; i < 11; i++)
			{
					layout0[i][0] = layout0[i][0];
					layout0[i][1] = layout0[i][1] - 91;
			}
			
			engine.slotTable = layout0;
			layout0 = null;
			break;
		case 1:

			int[][] layout1 =
			{
					{273,268,80},

					{203,292,80},

					{454,300,80},

					{409,267,80},


					{373,238,180},


					{268,240,180},


					{147,365,360},


					{393,420,180},


					{649,336,180},


					{537,208,180},


					{146,222,180}

			};

			for(i = 0; i < 11; i++)
			{
					layout1[i][0] = layout1[i][0];
					layout1[i][1] = layout1[i][1] - 91;
			}

			engine.slotTable = layout1;
			layout1 = null;

			break;
		case 2:
			int[][] layout2 = {
					{273,268,80},

					{308,314,80},

					{473,296,80},

					{409,267,180},


					{317,236,80},


					{198,277,360},


					{206,384,80},


					{472,413,180},


					{612,239,360},

					{436,187,300},


					{90,326,360}
			};
			
			for(i = 0; i < 11; i++)
			{
					layout2[i][0] = layout2[i][0];
					layout2[i][1] = layout2[i][1] - 91;
			}

			engine.slotTable = layout2;
			layout2 = null;
			break;
		case 3:
			int[][] layout3 = {
					{273,268,80},

					{220,253,360},

					{222,298,80},

					{312,319,180},


					{351,291,80},


					{477,299,360},


					{413,266,80},


					{448,242,180},


					{327,233,360},

					{100,341,300},

					{549,224,180}
			};

			for(i = 0; i < 11; i++)
			{
					layout3[i][0] = layout3[i][0];
					layout3[i][1] = layout3[i][1] - 91;
			}

			engine.slotTable = layout3;
			layout3 = null;

			break;
		case 4:
			int[][] layout4 = {
					{273,268,80},

					{203,284,360},

					{265,308,360},

					{336,318,180},


					{408,310,80},


					{482,292,360},


					{413,267,80},


					{426,239,360},


					{311,233,180},

					{491,414,300},


					{147,211,360}
			};
			
			for(i = 0; i < 11; i++)
			{
					layout4[i][0] = layout4[i][0];
					layout4[i][1] = layout4[i][1] - 91;
			}

			engine.slotTable = layout4;
			layout4 = null;
			break;
		case 5:
			int[][] layout5 = {
					{273,268,80},

					{220,253,360},

					{222,298,360},

					{312,319,180},


					{351,291,80},


					{477,299,360},


					{413,266,80},


					{448,242,180},


					{327,233,360},

					{446,418,300},

					{587,227,360}
			};

			for(i = 0; i < 11; i++)
			{
					layout5[i][0] = layout5[i][0];
					layout5[i][1] = layout5[i][1] - 91;
			}

			engine.slotTable = layout5;
			layout5 = null;

			break;
		// pickTarget never chooses setting 8; its eleven points lie close together.
		case 8:
			int[][] layout8 = { {330,193,80},
					{337,197,360},
					{345,199,80},
					{356,197,180},
					{363,193,80},
					{366,188,360},
					{358,182,80},
					{350,180,180},
					{342,180,360},
					{333,182,80},
					{327,187,180}};
			
			for(i = 0; i < 11; i++)
			{
					layout8[i][0] = layout8[i][0];
					layout8[i][1] = layout8[i][1] - 91;
			}

			engine.slotTable = layout8;
			layout8 = null;
			break;
		}
		Globals.currentLayout = newSetting;
	}
	
}
