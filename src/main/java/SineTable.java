public final class SineTable
{
	//Shifted by 8 bits, 1 cycle, 128 points, truncated to short
	public static final short[] sineTable = {
		(short)/*0*/0, 12, 25, 37, 50, 62, 74, 86, 98, 109, 121, 132, 142, 153, 163, 172,
		(short)/*16*/181, 190, 198, 206, 213, 220, 226, 232, 237, 241, 245, 249, 252, 254, 255, 256,
		(short)/*32*/256, 256, 255, 254, 252, 249, 245, 241, 237, 232, 226, 220, 213, 206, 198, 190,
		(short)/*48*/181, 172, 163, 153, 142, 132, 121, 109, 98, 86, 74, 62, 50, 37, 25, 12,
		(short)/*64*/0, -12, -25, -37, -50, -62, -74, -86, -98, -109, -121, -132, -142, -153, -163, -172,
		(short)/*80*/-181, -190, -198, -206, -213, -220, -226, -232, -237, -241, -245, -249, -252, -254, -255, -256,
		(short)/*96*/-256, -256, -255, -254, -252, -249, -245, -241, -237, -232, -226, -220, -213, -206, -198, -190,
		(short)/*112*/-181, -172, -163, -153, -142, -132, -121, -109, -98, -86, -74, -62, -50, -37, -25, -12
	};

	public static int sin(int angle)
	{
		return sineTable[(angle/(360/sineTable.length))&(sineTable.length-1)];
	}
	
	public static int cos(int angle)
	{
		return sineTable[((angle/(360/sineTable.length))+(sineTable.length/4))&(sineTable.length-1)];
	}
}
