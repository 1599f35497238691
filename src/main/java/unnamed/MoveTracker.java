/*
 * Keeps a per-turn tally on a Skeleton board of eleven bones and a variable number of slots,
 * driven by flags on engine.playerStatus. setupBoard sizes and fills the board, setTarget may
 * retarget it, and recordMove applies one move's counts and can hand new slot choices back to
 * playerStatus. recordMove acts only once until reset clears moved.
 */
package unnamed;

public class MoveTracker {

	/*--------------------------------------------------------
	 * Variable declarations
	 *-------------------------------------------------------*/

	Game engine;
	//the board skeleton
	Skeleton board;

	int lastTarget;
	int lastSource;
	int lastMarker;
	int lastGroup;
	int lastSide;

	
	int pendingA;
	int pendingB;
	int pendingC;
	int pendingD;
	int pendingE;
	int pendingF;
	int pendingG;
	int pendingH;

	boolean moved;


	/*--------------------------------------------------------
	 * Constructors
	 *-------------------------------------------------------*/
	public MoveTracker( Game source )
	{
		engine = source;
		board = new Skeleton();
		pendingA = pendingB = pendingC = pendingD 
				 = pendingE = pendingF = pendingG = pendingH = -1;
		reset();
	}
	
	
	
	/*--------------------------------------------------------
	 * Member methods
	 *-------------------------------------------------------*/
	public void reset()
	{
		board.reset();
		lastTarget = lastSource = lastMarker
				= lastGroup = lastSide  = -1;

		moved = false;
	}

	
	/**
	 * Ignored when either team id is -1. Slots count the status-2 players of the parent's team:
	 * team 0 through Globals.teamOrder when the parent is local, else team 1 by index. A local
	 * owner gets teamOrder bones and team-1 slots; a local parent gets teamOrder slots and bones 0
	 * to 10.
	 */
	public 	void setupBoard( int owner, int parent)
	{
		int i, x, y;


		if( owner == -1 || parent == -1 )
		{
			return;
		}
		board.clearAll();
		reset();
		board.boneCount = 11;
		if( parent == Globals.localTeam )
		{
			for( i = 10; i >= 0; i-- )
			{
				if( Globals.match.teams[0].players[ Globals.teamOrder[i] ].hasStatus( 2 ) )
				{
					board.slotCount++;
				}
			}
		}
		else
		{
			for( i = 10; i >= 0; i-- )
			{
				if( Globals.match.teams[1].players[i].hasStatus( 2 ) )
				{
					board.slotCount++;
				}
			}
		}

		board.allocate( board.boneCount, 
									   board.slotCount );

		if( owner == Globals.localTeam )
		{
			for( i = board.boneCount - 1; i >= 0; i-- )
			{
					board.bones[i].value = Globals.teamOrder[i];
			}


			x = 0;
			for( i = 10; i >= 0 && x < board.slotCount; i-- )
			{
				y = i;

				if( Globals.match.teams[1].players[y].hasStatus( 2 ) )
				{
					board.slots[x++].value = y;
				}
			}
			

		}
	
		if( parent == Globals.localTeam )
		{
		
			x = 0;
			for( i = 10; i >= 0 && x < board.slotCount; i-- )
			{
				y = i;
				if( Globals.match.teams[0].players[ Globals.teamOrder[y]].hasStatus( 2 ) )
				{
					board.slots[x++].value = Globals.teamOrder[y];
				}
				
			}
			

			for( i = board.boneCount - 1; i >= 0; i-- )
			{
					board.bones[i].value = i;
			}
					
		}

		// Starts with bone 0 targeted, bone 1 as source and the first slot as group.
		board.targetIndex = 0;

	
		
		board.sourceIndex = 1;

		
		board.groupIndex = 0;
	}

	
	/**
	 * Changes nothing until the step is done, when any argument is -1, or while flag 2048 or 4096
	 * is set.
	 */
	public void setTarget( int target, int source, int group)
	{
		if( !engine.playerStatus.isStepDone() )
		{
			return;
		}
		if(  target == -1 || source == -1 || group == -1 )
		{
			return;
		}
		if( !engine.playerStatus.hasFlag(2048) &&
				!engine.playerStatus.hasFlag(4096) )
		{
			board.targetIndex = target;
			board.sourceIndex = source;
			board.groupIndex = group;
		}
	}

	public int getCount()
	{
		return board.slotCount;
	}

	public void recordMove(int amount, int target, int source, int group)
	{
		int i, x;
		boolean even = false;



		if( !engine.playerStatus.isStepDone() )
		{
			return;
		}
		if( target == -1 || source == -1 || group == -1 )
		{
			return;
		}
	
		// even is still false here, so only moved decides; after one recorded move every later
		// call does nothing until reset.
		if( !moved && !even )
		{
			moved = true;
			board.targetIndex = target;
			board.sourceIndex = source;
			board.groupIndex = group;
			
			int oddSlot = engine.playerStatus.getSlotKind();

			board.previousFlags = board.flags;
			board.flags += amount;
			board.bones[board.targetIndex].hitCount++;
			// Keeps the total before adding amount: a beatCount of 5 with amount 3 stores 5 here
			// and leaves 8.
			board.bones[board.targetIndex].lastHitCount = board.bones[board.targetIndex].beatCount;
			board.bones[board.targetIndex].beatCount += amount;
			lastTarget = board.targetIndex;
			if( engine.playerStatus.hasFlag(256) )
				{
					board.bones[board.targetIndex].straightCount++;
				}
				else if( engine.playerStatus.hasFlag(512) )
				{
					board.bones[board.targetIndex].streakCount++;
				}
				else if( oddSlot != -1 )
				{	
					if( engine.playerStatus.hasFlag(2) )
					{
						board.bones[oddSlot].markValue = 125;
						even = true;
					}
					else if( engine.playerStatus.hasFlag(4) )
					{
						board.bones[oddSlot].markValue = 126;
						even = true;
					}
					else if( engine.playerStatus.hasFlag(8) )
					{
						board.bones[oddSlot].markValue = 127;
						even = true;
					}
					else if( engine.playerStatus.hasFlag(16) )
					{
						board.bones[oddSlot].markValue = 128;
						even = true;
					}
					else if( engine.playerStatus.hasFlag(32) )
					{
						board.bones[oddSlot].markValue = 129;
						even = true;
					}
					
				}
		
			
			board.hitTotal++;
				
			board.slots[board.groupIndex].countA++;
				
			board.slots[board.groupIndex].sumA += amount;
					// Flags 64 and 128 turn the hit just counted into a miss, undoing the hit
					// counts and lowering beatCount by one.
					if( engine.playerStatus.hasFlag(64) )
				{
					board.hitTotal--;
						
					board.missTotal++;
					board.slots[board.groupIndex].countA--;
					
					board.slots[board.groupIndex].sumB++;
						
					board.bones[board.targetIndex].hitCount--;
						
					board.bones[board.targetIndex].beatCount--;
					
				}
				else if( engine.playerStatus.hasFlag(128) )
				{
					board.hitTotal--;
					
					board.missTotal++;
					board.slots[board.groupIndex].countA--;
				
					board.slots[board.groupIndex].sumC++;
						
					board.bones[board.targetIndex].hitCount--;
						
					board.bones[board.targetIndex].beatCount--;
					
				}
				else if( engine.playerStatus.hasFlag(8192) )
				{				
					board.slots[board.groupIndex].sumD++;
				}
			
				if( even )
				{

					board.markTotal++;

					if( !engine.playerStatus.hasFlag(8) )
					{
						board.slots[board.groupIndex].countD++;
						board.slots[board.groupIndex].run++;
					}
					else
					{
						board.slots[board.groupIndex].run = 0;
					}
				}
				else
				{
					board.slots[board.groupIndex].run = 0;
				}

				// Three marked moves in a row for a group, none under flag 8, raise flag 16384 and
				// restart the run.
				if( board.slots[board.groupIndex].run == 3 )
				{
					engine.playerStatus.addFlags( 16384 );
					board.slots[board.groupIndex].run = 0;
				}



		if( !engine.playerStatus.hasFlag(2048) &&
				!engine.playerStatus.hasFlag(4096) )
		{

			// Scans up from the marked bone for the first bone still marked 124 that is not the
			// other of target and source; if none is found, playerStatus is left unchanged.
			if( even )
			{

				i = oddSlot;
				int slot;
				if( i == board.targetIndex )
				{
					slot = board.sourceIndex;
				}
				else
				{
					slot = board.targetIndex;
				}

				while( i < 11 && ( board.bones[i].markValue != 124  ||
					   i == slot ) )
				{
					i++;
				}
				if( i < 11 )
				{
					engine.playerStatus.setSlotEven(i);
					engine.playerStatus.setSlotOdd(slot);
				}
			}
			if( engine.getState() == 0 && 
					 engine.playerStatus.hasFlag(1024) )
			{
				int slot;
				boolean cont;
				slot = board.groupIndex + 1;
				cont = false;
				int bound = Globals.roundLimit * 2 / 10;
				if( Globals.variant == 0 && Globals.gameType == 1 )
				{
					bound =  Globals.shortRoundLimit >> 1;
				}
				int j = 0;
				while( !cont )
				{
					j++;
					// pick another group than the current one
					do
					{
						// Before a quarter of roundLimit cycles has passed the pick just swaps
						// groups 0 and 1; later it draws at random until the group differs, unless
						// there is only one slot.
						if( ( Globals.roundLimit >> 2 ) > engine.playerStatus.cycleCount )
						{
							x = ( board.groupIndex == 0 ) ? 1 : 0;
						}
						else
						{
							x = Globals.randomRange( 0, board.slotCount - 1 );
						}
					}
					while( x == board.groupIndex && board.slotCount > 1 );

					slot = x;

					// A pick beyond slotCount or on an unfilled slot falls back to slot 0, as when
					// group 1 is picked with a single slot.
					if( slot < board.slotCount )
					{
						if( board.slots[slot].value == -1 )
						{
							slot = 0;
						}
					}
					else
					{
						slot = 0;
					}

					// Accepts a group whose count per maxCycles is under bound, so maxCycles must
					// be nonzero, since integer division by zero throws. With roundLimit 40, bound
					// is 8. After slotCount attempts the last pick is used anyway.
					if( ( board.slots[slot].countA / engine.playerStatus.maxCycles ) < bound )
					{
						cont = true;
					}
					if(	j >= board.slotCount )
					{
						cont = true;
					}
				}
				
				engine.playerStatus.setSlotFallback(slot);
			}
		}	
		}
	}

}
