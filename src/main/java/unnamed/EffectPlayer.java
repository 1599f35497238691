package unnamed;

class EffectPlayer extends Sprite
{
	public EffectPlayer()
	{
		reset();
	}
	public void reset()
	{
		
		wantedState = -1;
		paused2 = false;
		visible = true;
		direction = 0;
	
		timer = phase = 0;
	
		mode = 0;
	
		if( type == 1 )
		{
			anim = 0;
		}
		else
		{
			anim = 0;			
		}
		if( animator.isReady() )
		{
			

			animator.play( anim, 0, 0, 0, (byte)1);

			if( mode == 1 )
			{
				animator.setFrame(anim, 2);
			}
		}

	}

	/**
	 * Prepares a new effect: sets its layer, type and palette and moves it
	 * to the given point.
	 * @param setType the type of effect to create
	 * @param setMode not used
	 * @param setPoint <code>Point</code> instance containing the point to move to
	 * @param setState state passed on when moving to the point
	 * @param setLayer layer to draw the effect on
	 */

	public 	void playEffect( byte setType, byte setMode, 
							 Point setPoint,
							 byte setState, byte setLayer )
	{
		if( animator.isReady() )
		{
			setLayer( setLayer );
			//assign type and palette
			setType( setType );
			setPalette( (byte)0 );

			moveToPoint(setState,(byte)0, setPoint);
		}
		
	}
	/**
	 * updates state of myself and my animation
	 */
	public void tick(int dv,long time)
	{
		timer += dv;
		animator.update( time, anim );
	}	
}
