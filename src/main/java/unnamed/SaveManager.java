/*
 * Saves and restores progress in two storage records through the static buffers and offsets of
 * SaveStorage, reached by casting host. Record 0 holds the tag string and two stage numbers;
 * record 1 adds an option flag and five unlock flags, which are static and read back by
 * isUnlocked. Each load resets the read offset, sets the buffer, then reads fields in the order
 * the matching save writes them. Board and gauge snapshots go through options and its saveState.
 */
package unnamed;

public class SaveManager 
{
	public static Application host;
	public static SaveManager instance;
	
	String tag;
	boolean fresh;
	public int savedStageA;
	public int savedStageB;
	public boolean savedFlag;
	
	/**
	 * Static, so every instance shares these; loadSlot1 fills them and saveSlot1 writes them.
	 */
	public static boolean standardUnlocked = false;
	public static boolean extraUnlocked = false;
	public static boolean modeOneUnlocked = false;
	public static boolean modeTwoUnlocked = false;
	public static boolean modeZeroUnlocked = false;
	
	public static boolean saveRequested = false;
	
	public StateStore options;
	
	/**
	 * Running byte count of the record layout, rebuilt by each load, save and reset.
	 */
	int saveLength;
	
	int headerLength;
	
	public SaveManager( Application host )
	{
		SaveManager.host = host;
		
		tag = "";
		
		fresh = true;
		
		saveLength = 0;
		
		// Two bytes plus one per character of the tag written at the start of each record.
		headerLength = 2 + ( ( "JUMP GAMES".length() ) * 1 );
		saveLength += headerLength;
		
		savedStageA = -1;
		saveLength += 4;
		
		savedStageB = -1;
		saveLength += 4;
		
		savedFlag = false;
		saveLength += 1;
		
		options = new StateStore( this );
		saveLength += options.getSize();
	}
	
	/**
	 * Looks only at Globals.gameType and Globals.variant: type 0 uses the standard flag, type 1
	 * picks by variant 0 to 2, and any other combination gives false.
	 */
	public boolean isUnlocked( int mode )
	{
		boolean result = false;
		
		if( Globals.gameType == 0 )
		{
			
			result = standardUnlocked;
		}
		else if( Globals.gameType == 1 )
		{
			switch( Globals.variant )
			{
			case 0:
				result = modeZeroUnlocked;
				break;
			case 1:
				result = modeOneUnlocked;
				break;
			case 2:
				result = modeTwoUnlocked;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Creates the single instance on first use from Application.getInstance; synchronized so two
	 * threads cannot both create one.
	 */
	public static synchronized SaveManager getInstance()
	{
		if( instance == null )
		{
			instance = new SaveManager( Application.getInstance() );
		}
		return instance;
	}
	
	public synchronized void loadSlot0()
    {
		SaveStorage.readOffset = 0;
        SaveStorage.readBuffer = ((SaveStorage) host).readRecord( 0 );
        if( SaveStorage.readBuffer != null )
        {
        	saveLength = 0;
        	tag = SaveStorage.readString();
        	// A record whose tag differs is ignored and leaves the current values and fresh
        	// unchanged.
        	if( tag.compareTo("JUMP GAMES") == 0 )
        	{
        		saveLength += headerLength;
        		
        		savedStageA = SaveStorage.readInt();
        		Globals.stageA = savedStageA;
        		saveLength += 4;
        		
        		savedStageB = SaveStorage.readInt();
        		Globals.stageB = savedStageB;
        		saveLength += 4;
        		
        		fresh = false;
        		
        		saveLength += options.getSize();
        		
        	}
        }
    }
	
	public synchronized void saveSettings()
    {
    	saveLength = 0;
    	saveLength += headerLength;
    	saveLength += 4;
    	saveLength += 1;
    	saveLength += options.getSize();

    	if( saveLength > 2016 )
    	{
    	}
    	
    	SaveStorage.writeOffset = 0;
    	// Record 0 is written into a fixed 40-byte buffer holding the tag and the two stage
    	// numbers only.
    	SaveStorage.writeBuffer = new byte[ 40 ];
		SaveStorage.writeString( "JUMP GAMES" );
		savedStageA = Globals.stageA;
		SaveStorage.writeInt( savedStageA );
		savedStageB = Globals.stageB;
		SaveStorage.writeInt( savedStageB );
	
		((SaveStorage) host).writeRecord( 0, SaveStorage.writeBuffer );
    }
	
	
	
	
	
	
	/**
	 * Reads record 1 in the order saveSlot1 writes it: tag, two stage ints, the option flag, then
	 * the standard, extra, two, one and zero unlocks. A missing record or wrong tag sets fresh and
	 * falls back to reset.
	 */
	public synchronized void loadSlot1()
    {
		SaveStorage.readOffset = 0;
        SaveStorage.readBuffer = ((SaveStorage) host).readRecord( 1 );
        if( SaveStorage.readBuffer != null )
        {
        	saveLength = 0;
        	tag = SaveStorage.readString();
        	if( tag.compareTo("JUMP GAMES") == 0 )
        	{
        		saveLength += headerLength;
        		
        		savedStageA = SaveStorage.readInt();
        		Globals.stageA = savedStageA;
        		saveLength += 4;
        		
        		savedStageB = SaveStorage.readInt();
        		Globals.stageB = savedStageB;
        		saveLength += 4;
        		
        		savedFlag = SaveStorage.readBoolean();
        		Globals.optionFlag = savedFlag;
        		saveLength += 1;
        		
        		standardUnlocked = SaveStorage.readBoolean();
        		saveLength += 1;
        		
        		extraUnlocked = SaveStorage.readBoolean();
        		saveLength += 1;
        		
        		modeTwoUnlocked = SaveStorage.readBoolean();
        		saveLength += 1;
        		
        		modeOneUnlocked = SaveStorage.readBoolean();
        		saveLength += 1;
        		
        		modeZeroUnlocked = SaveStorage.readBoolean();
        		saveLength += 1;
        		
        		fresh = false;
        		
        	}
        	else
            {
                fresh = true;
            }
		}
		else
		{
			fresh = true;
		}
		//no valid save was read: start from defaults
		if( fresh ) reset();
    }
    
	//synchronized write method
    public synchronized void saveSlot1()
    {
	    	saveLength = 0;
	    	saveLength += headerLength;
	    	saveLength += 4 * 3;
	    	saveLength += 1 * 3;
	    	saveLength += 1 * 8;
	
	    	if( saveLength > 2016 )
	    	{
	    	}
	    	
	    	SaveStorage.writeOffset = 0;
	    	// The buffer is sized from the sum above, which must cover every field written below.
	    	SaveStorage.writeBuffer = new byte[ saveLength ];
				SaveStorage.writeString( "JUMP GAMES" );
	    	
	    	
	    	
	    	savedStageA = Globals.stageA;
	
	    	SaveStorage.writeInt( savedStageA );
	    	
	    	
	    	savedStageB = Globals.stageB;
	
	    	SaveStorage.writeInt( savedStageB );
	    	
	    	
	    	savedFlag = Globals.optionFlag;
	    	
	    	
	    	SaveStorage.writeBoolean( savedFlag );
	    	
	    	SaveStorage.writeBoolean( standardUnlocked );
	    	
	    	SaveStorage.writeBoolean( extraUnlocked );
	    	
	    	SaveStorage.writeBoolean( modeTwoUnlocked );
	    	
	    	SaveStorage.writeBoolean( modeOneUnlocked );
	    	
	    	SaveStorage.writeBoolean( modeZeroUnlocked );
	    	
	    	((SaveStorage) host).writeRecord( 1, SaveStorage.writeBuffer );
	    	
	    	// Per-type options are saved only when a game type is set and saveRequested is true.
	    	if( Globals.gameType != -1  && saveRequested)
	    	{
	    		options.save( Globals.gameType );
	    	}
    }
    
    /**
     * Responsible for starting our program in its default state
     * (i.e. with no saved progress).
     *
     */
    public void reset()
    {
    	// Rebuilds saveLength and resets options; stage numbers and unlock flags keep their
    	// current values.
    	saveLength = 0;
		
    	saveLength += headerLength;
		
		saveLength += 4;
		
		options.reset();
		
		saveLength += options.getSize();
    }
    
    
    void storeBoard( Skeleton newBoard, TimingGauge newGauge )
    {
    	options.saveState.store(newBoard, newGauge);
	}
	
	
	void onUpdate( Skeleton newBoard, TimingGauge newGauge )
	{
		options.saveState.store(newBoard, newGauge);
	}
	/**
	 * Restores the given board and gauge from the stored options
	 * @param newBoard board state to restore into
	 * @param newGauge gauge state to restore into
	 */
	void restoreBoard( Skeleton newBoard, TimingGauge newGauge )
	{
		// Clears saveState, loads the current game type's options into it, then copies the result
		// into the given board and gauge.
		options.saveState.reset();
		options.load( Globals.gameType );
		options.saveState.restore( newBoard, newGauge );
		
		
	}
	void storeBoardAndExtra( Skeleton newBoard, TimingGauge newGauge,
						TreeState newExtra )
	{
		options.saveState.store(newBoard, newGauge);
		options.extra.store(newExtra);
	}
	void restoreBoardAndExtra( Skeleton newBoard, TimingGauge newGauge,
						TreeState newExtra )
	{
		// Same order as restoreBoard, followed by restoring the extra tree state.
		options.saveState.reset();
		options.load( Globals.gameType );
		options.saveState.restore( newBoard, newGauge );
		options.extra.restore( newExtra );
	}
	
}
