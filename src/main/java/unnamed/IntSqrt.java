/*
 * Computes an integer square root of a non-negative int from a lookup table plus Newton steps.
 * sqrt picks a table index from the top bits of n and scales that entry into an estimate. It
 * refines estimates for n of 2^16 and up with Newton iterations. Each non-negative input ends in
 * refineSqrt, which can move the estimate by one.
 */
package unnamed;

public class IntSqrt{

	public static int abs(int i){
		// For Integer.MIN_VALUE, -i overflows and the same negative value comes back.
		return (i>0)?(i):(-i);
	}
	static final int sqrtTable[]={0,16,22,27,32,35,39,42,45,48,50,53,55,57,59,61,64,65,67,69,
		71,73,75,76,78,80,81,83,84,86,87,89,90,91,93,94,96,97,98,99,101,102,103,104,
		106,107,108,109,110,112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,
		128,128,129,130,131,132,133,134,135,136,137,138,139,140,141,142,143,144,144,145,
		146,147,148,149,150,150,151,152,153,154,155,155,156,157,158,159,160,160,161,162,
		163,163,164,165,166,167,167,168,169,170,170,171,172,173,173,174,175,176,176,177,
		178,178,179,180,181,181,182,183,183,184,185,185,186,187,187,188,189,189,190,191,
		192,192,193,193,194,195,195,196,197,197,198,199,199,200,201,201,202,203,203,204,
		204,205,206,206,207,208,208,209,209,210,211,211,212,212,213,214,214,215,215,216,
		217,217,218,218,219,219,220,221,221,222,222,223,224,224,225,225,226,226,227,227,
		228,229,229,230,230,231,231,232,232,233,234,234,235,235,236,236,237,237,238,238,
		239,240,240,241,241,242,242,243,243,244,244,245,245,246,246,247,247,248,248,249,
		249,250,250,251,251,252,252,253,253,254,254,255};
	static int sqrt(int n){
		int result;
		// Each branch shifts n so the table index lands in 64..255 (64..127 when n is 2^30 or
		// more), e.g. n>>10 for n in [2^16,2^18).
		if(n>=(1<<16)){
			// table estimate, then Newton steps for large inputs
			if(n>=(1<<24)){
				if(n>=(1<<28)){
					if(n>=(1<<30))
						result=sqrtTable[n>>24]<<8;
					else result=sqrtTable[n>>22]<<7;
				}
				else if(n>=(1<<26))
					result=sqrtTable[n>>20]<<6;
				else result=sqrtTable[n>>18]<<5;
				// Inputs of 2^24 and up get two Newton steps, here and in the next line. Each step
				// is (result+1+n/result)>>1, since + binds tighter than >>.
				result=result+1+n/result>>1;
				return refineSqrt(n,result+1+n/result>>1);
			}
			if(n>=(1<<20)){
				if(n>=(1<<22))
					result=sqrtTable[n>>16]<<4;
				else result=sqrtTable[n>>14]<<3;
			}
			else if(n>=(1<<18))
				result=sqrtTable[n>>12]<<2;
			else result=sqrtTable[n>>10]<<1;
			return refineSqrt(n,result+1+n/result>>1);
		}
		if(n>=(1<<8)){
			if(n>=(1<<12)){
				if(n>=(1<<14))
					result=IntSqrt.sqrtTable[n>>8]+1;
				else
					result=(IntSqrt.sqrtTable[n>>6]>>1)+1;
			}
			else{
				if(n>=(1<<10))
					result=(IntSqrt.sqrtTable[n>>4]>>2)+1;
				else result=(IntSqrt.sqrtTable[n>>2]>>3)+1;
			}
			return refineSqrt(n,result);
		}
		// Below 256, n indexes the table directly and a negative n throws.
		if(n>=0) return refineSqrt(n,IntSqrt.sqrtTable[n]>>4);
		else throw new ArithmeticException("Bad Input");
	}
	
	// picks whichever of h-1, h, h+1 has its square closest to n
	private static int refineSqrt(int n,int h){
		int s=h*h;
		int d1=s-n;
		if(d1<0) d1=-d1;
		// d2 is |n-(h-1)^2| because (h-1)^2=h^2-2h+1, and d3 is (h+1)^2-n with no abs; e.g. n=10,
		// h=4: d1=6, d2=1, d3=15, so h drops to 3.
		int d2=n-s+(h<<1)-1;
		if(d2<0) d2=-d2;
		int d3=s+(h<<1)+1-n;
		if(d1>d2){
			if(d2>d3) h++;
			else h--;
		}
		else if(d1>d3)
			h++;
		return h;
	}
}
