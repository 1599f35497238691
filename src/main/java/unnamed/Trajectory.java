package unnamed;

public class Trajectory{
	private boolean flag;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public Trajectory(){
		reset();
	}
	public void reset(){
		startX=startY=endX=endY=0;
		flag=false;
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
		flag=p.flag;
	}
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
		int idx;
		if(size==1) idx=8192+(614*placement);
		else idx=8192+(819*placement);
		if(idx>24576) idx=24576;
		return idx;
	}
	public static int heightFor(Rect range,int size,int placement){
		int y=FixedMath.intToFixed(size)/(range.y+range.height);
		int h;
		h=32;
		if(placement==1) h+=FixedMath.fixedToInt(y*(512/10/2));
		else h+=FixedMath.fixedToInt(y*(412/10/2));
		if(h>70) h=70;
		return h;
	}
	static int speedFor(int placement){
		int d=1500;
		int x=placement<<1;
		return FixedMath.fixedToInt(FixedMath.sqrt(FixedMath.divide(FixedMath.intToFixed(d),FixedMath.sinFromDegrees(FixedMath.intToFixed(x)))));
	}
	public void setFlag(boolean b){ flag=b;}
	public boolean getFlag(){ return flag;}
}
