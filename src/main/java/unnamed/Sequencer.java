/*
 * Holds per-instance animation state that applyInput fills from the global Game.mode and
 * Game.difficulty, the given levelSize and the phase fixed at construction. reset clears every
 * field except phase, so an instance keeps its phase across resets. Only the listed mode,
 * difficulty, size and phase combinations write animOffset and animFrame; any other combination
 * leaves both as they were.
 */
package unnamed;

class Sequencer{
	public boolean active;
	public int animOffset;
	public int animFrame;
	public boolean flipped;
	public int counter;
	public int phase;
	/**
	 * One value shared by all instances, written through setGlobalLevel.
	 */
	public static int globalLevel;
	static void setGlobalLevel(int newglobalLevel){ globalLevel=newglobalLevel;}
	public Sequencer(int phaseparam){
		phase=phaseparam;
	}
	public void reset(){
		animOffset=0;
		animFrame=0;
		flipped=false;
		active=false;
		counter=0;
	}
	public void applyInput(int levelSize){
		// Mode 0 and mode 1 with difficulty 0 or 2 use the same table: only phase 1 is handled,
		// with sizes 5, 10, 15 and 20 giving frames 1, 3, 4 and 6 at offset 0.
		if(Game.mode==1){
			if(Game.difficulty==2||Game.difficulty==0){
				switch(levelSize){
					case 5:
						switch(phase){
							case 1:
								animOffset=0;
								animFrame=1;
						}
					break;
					case 10:
						switch(phase){
							case 1:
								animOffset=0;
								animFrame=3;
						}
					break;
					case 15:
						switch(phase){
							case 1:
								animOffset=0;
								animFrame=4;
								break;
						}
					break;
					case 20:
						switch(phase){
							case 1:
								animOffset=0;
								animFrame=6;
								break;
						}
					break;
				}
			}
			else if(Game.difficulty==1){
				// Here animOffset is (phase-1)*animFrame, e.g. levelSize 40 gives frame 3 and
				// offsets 0, 3 and 6 for phases 1 to 3.
				switch(levelSize){
					case 10:
						switch(phase){
							case 1:
								animOffset=0;
								animFrame=1;
								break;
							case 2:
								animOffset=1;
								animFrame=1;
								break;
							case 3:
								animOffset=2;
								animFrame=1;
								break;
						}
						break;
					case 20:
						switch(phase){
							case 1:
								animOffset=0;
								animFrame=2;
								break;
							case 2:
								animOffset=2;
								animFrame=2;
								break;
							case 3:
								animOffset=4;
								animFrame=2;
								break;
						}
						break;
					case 40:
						switch(phase){
							case 1:
								animOffset=0;
								animFrame=3;
								break;
							case 2:
								animOffset=3;
								animFrame=3;
								break;
							case 3:
								animOffset=6;
								animFrame=3;
								break;
						}
						break;
					case 50:
						switch(phase){
							case 1:
								animOffset=0;
								animFrame=5;
								break;
							case 2:
								animOffset=5;
								animFrame=5;
								break;
							case 3:
								animOffset=10;
								animFrame=5;
								break;
						}
						break;
				}
			}
		}
		else if(Game.mode==0){
			switch(levelSize){
				case 5:
					switch(phase){
						case 1:
							animOffset=0;
							animFrame=1;
								break;
					}
					break;
				case 10:
					switch(phase){
						case 1:
							animOffset=0;
							animFrame=3;
					}
					break;
				case 15:
					switch(phase){
						case 1:
							animOffset=0;
							animFrame=4;
							break;
					}
					break;
				case 20:
					switch(phase){
						case 1:
							animOffset=0;
							animFrame=6;
							break;
					}
					break;
			}
		}
	}
}
