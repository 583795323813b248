package hz.dodo.data;

/**
 * The shared colours: B = backgrounds and accents, F = text.
 */
public class HZDR {
	public static final int CLR_B1 = 0xFFFFFFFF;
	public static final int CLR_B2 = 0xFF1895DD;
	public static final int CLR_B3 = 0xFFF0EFF4;
	public static final int CLR_B4 = 0xFFC8C8C8;
	public static final int CLR_B6 = 0xFF4FB4EE;
	/**
	 * Same value as CLR_B3, but a separate constant: changing one does not change the other.
	 */
	public static final int CLR_B7 = 0xFFF0EFF4;
	public static final int CLR_B8 = 0xFFD9D9D9;
	public static final int CLR_F1 = 0xFF999999;
	public static final int CLR_F2 = 0xFF888888;
	public static final int CLR_F3 = 0xFF333333;
}
