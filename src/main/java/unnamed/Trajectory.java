/*
 * Stores a start and end point with an enabled flag, plus static helpers that turn a placement and
 * size into an offset, power, height or speed, using FixedMath for the fixed-point steps.
 */
package unnamed;

public class Trajectory{
	private boolean enabled;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public Trajectory(){
		reset();
	}
	public void reset(){
		startX=startY=endX=endY=0;
		enabled=false;
	}
	public void setRange(int minX,int maxX,int minY,int maxY){
		startX=minX;
		startY=minY;
		endX=maxX;
		endY=maxY;
	}
	public void copyFrom(Trajectory p){
		startX=p.startX;
		startY=p.startY;
		endX=p.endX;
		endY=p.endY;
		enabled=p.enabled;
	}
	/**
	 * Placement 2 or any unlisted value gives 0; size 1 uses ±35/±20, other sizes ±25/±15.
	 */
	public static int offsetFor(int placement,int size){
		if(size==1)
			switch(placement){
				case 0:
					return 35;
				case 1:
					return 20;
				case 3:
					return -20;
				case 4:
					return -35;
			}
		else switch(placement){
			case 0:
				return 25;
			case 1:
				return 15;
			case 3:
				return -15;
			case 4:
				return -25;
		}
		return 0;
	}
	public static int powerFor(int placement,int size){
		int power;
		// E.g. placement 4 with size 1 gives 8192+2456=10648; other sizes reach the cap from
		// placement 21.
		if(size==1) power=8192+(614*placement);
		else power=8192+(819*placement);
		if(power>24576) power=24576;
		return power;
	}
	public static int heightFor(Rect range,int size,int placement){
		int ratio=FixedMath.intToFixed(size)/(range.y+range.height);
		int h;
		h=32;
		// 512/10/2 and 412/10/2 are integer divisions giving 25 and 20, so placement 1 scales
		// ratio by 25 and other placements by 20.
		if(placement==1) h+=FixedMath.fixedToInt(ratio*(512/10/2));
		else h+=FixedMath.fixedToInt(ratio*(412/10/2));
		if(h>70) h=70;
		return h;
	}
	static int speedFor(int placement){
		return FixedMath.fixedToInt(FixedMath.sqrt(FixedMath.divide(FixedMath.intToFixed(1500),FixedMath.sinFromDegrees(FixedMath.intToFixed(placement<<1)))));
	}
	public void setEnabled(boolean b){ enabled=b;}
	public boolean isEnabled(){ return enabled;}
}
