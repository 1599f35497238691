/*
 * Mutable integer 3D vector; copyFrom, add and subtract change this instance in place from another
 * vector.
 */
package unnamed;

public class Vector3{
	public int x;
	public int y;
	public int z;
	public void reset(){ x=y=z=0;}
	public Vector3(){ reset();}
	public void copyFrom(Vector3 p){
		x=p.x;
		y=p.y;
		z=p.z;
	}
	public void add(Vector3 p){
		x+=p.x;
		y+=p.y;
		z+=p.z;
	}
	public void subtract(Vector3 p){
		x-=p.x;
		y-=p.y;
		z-=p.z;
	}
}
