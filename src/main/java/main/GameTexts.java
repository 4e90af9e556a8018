/*
 * Stores the game's fixed text as static string arrays, plus a final list of music file names.
 * Most text fields stay null until loadTexts() runs. That method tests each field on its own and
 * assigns it only while it is still null, so the first call builds everything and later calls
 * change nothing. Code that reads those fields needs loadTexts() to have run first, or it gets
 * null. The two tip methods work differently: they rebuild their arrays from literals on every
 * call and need no setup, and musicFiles is filled when the class initializes.
 */
package main;

/**
 * Every field and method is static, so the class works as one shared table of text. Nothing here
 * needs an instance, and all state lives in the static fields.
 */
public final class GameTexts {
	/**
	 * A flat list of lines that loadTexts() builds. The literal mixes text lines with empty-string
	 * elements. Those empties count toward the length and take index positions like any other
	 * element, so adding or removing one shifts every later index.
	 */
	static String[] storyText;
	/**
	 * The only public text field, so code outside the package can read it or replace it.
	 * loadTexts() fills it only while it is null, so a non-null array stored here before the first
	 * call is kept as it is.
	 */
	public static String[] creditLines;
	/**
	 * A jagged array. The outer index picks a group and the inner index picks a line within that
	 * group. Group lengths differ: the first group has eight lines and many have one, so code that
	 * walks a group should read that group's own length rather than assume a fixed size. Like the
	 * other text fields, it is null until loadTexts() runs.
	 */
	static String[][] dialogueLines;
	/**
	 * Two long strings that loadTexts() assigns. It is null before that call, so reading its
	 * length earlier throws a NullPointerException.
	 */
	static String[] introText;
	/**
	 * Never given content in this class. loadTexts() sets it to a zero-length array, so after that
	 * call its length is 0 and any loop over it runs zero times.
	 */
	static String[] extraText;
	/**
	 * Lines of the options screen's "related games" page. The game has no entries for it, so
	 * loadTexts() sets it to an empty array.
	 */
	static String[] relatedGames;
	/**
	 * Private, so only this class can assign it. Its one assignment is in loadTexts(), which gives
	 * it a zero-length array when it is null.
	 */
	private static String[] pendingLines;
	/**
	 * Private like pendingLines. It is assigned only in loadTexts(), where a null value becomes a
	 * zero-length array.
	 */
	private static String[] queuedLines;
	/**
	 * Private, and set only by loadTexts() to a zero-length array when it is null. After that call
	 * its length is 0.
	 */
	private static String[] backlogLines;
	/**
	 * Seven names with the MIDI extension .mid, at indexes 0 to 6, so index 7 would throw
	 * ArrayIndexOutOfBoundsException. The final modifier fixes only the array reference, so an
	 * element can still be overwritten in place. The array is built during class initialization,
	 * so unlike the text fields it never needs loadTexts().
	 */
	static final String[] musicFiles = { "gate.mid", "menu.mid", "world1.mid", "world2.mid", "world3.mid", "win.mid", "lose.mid" };

	/**
	 * Builds the text arrays lazily. Each if-block tests only its own field and reads no other
	 * field, so the blocks are independent and their order does not matter. If some fields were
	 * already set, only the null ones are filled. A second call finds every field non-null and
	 * assigns nothing, so the method can be called more than once without rebuilding arrays or
	 * replacing values set in between.
	 */
	static void loadTexts() {
		// The null test makes this a one-time build. Without it, every call would allocate a new
		// array and drop any array another part of the package had put here.
		if (storyText == null) {
			storyText = new String[] { "< k\u1ecbch t\u00ecnh > ", "",
					"Thi\u1ebfu L\u00e2m ti\u1ec3u t\u1eed ng\u1ed9 lam ho\u00e0n th\u00e0nh s\u01b0 ph\u00f3 ", "m\u1ed9t lo\u1ea1t nhi\u1ec7m v\u1ee5 sau , kh\u00f4ng ngh\u0129 t\u1edbi ",
					"b\u1ecb tr\u00f3i ph\u1ec9 b\u1eaft c\u00f3c \u0111\u1ebfn m\u1ef9 n\u1eef s\u01a1n t\u1eb7c ", "\u0110\u1ea1i v\u01b0\u01a1ng C\u01b0\u01a1\u0300i m\u00f4\u0323t ti\u00ea\u0301ng",
					"kh\u00f4ng ph\u1ea3i l\u00e0 t\u00ecnh ti\u1ebft ch\u00ednh", "\u00e2m m\u01b0u to l\u1edbn \u2026\u2026 . ", "", "< thao t\u00e1c >", "",
					"ph\u00edm 2 \u3001 di chuy\u1ec3n l\u00ean = ", "di chuy\u00ean l\u00ean . ", "li\u00ean t\u1ee5c b\u1ea5m ph\u00edm 2 ho\u1eb7c \u0111\u1ea1o h\u00e0ng th\u01b0\u1ee3ng ",
					"=\u5347\u9f99\u3002", "ph\u00edm 4 \u3001 di chuy\u1ec3n tr\u00e1i = ", "di chuy\u00ean sang tr\u00e1i . ", "ph\u00edm 6 \u3001 di chuy\u1ec3n ph\u1ea3i = ",
					"di chuy\u1ec3n sang ph\u1ea3i. ", "ph\u00edm 8 \u3001 di chuy\u1ec3n xu\u1ed1ng = ", "di chuy\u1ec3n xu\u1ed1ng . ", "ph\u00edm 5 \u3001 t\u1ea5n c\u00f4ng = ",
					"b\u00ecnh th\u01b0\u1eddng c\u00f4ng k\u00edch . ", "b\u00ecnh th\u01b0\u1eddng c\u00f4ng k\u00edch 5 l\u1ea7n = ", "h\u1ea1c \u0111\u01b0\u1eddng h\u1ed5 x\u00e0 b\u00e1o long .",
					"c\u00f4ng ki\u0301ch th\u00f4ng th\u01b0\u01a1\u0300ng cu\u0303ng r\u00e2\u0301t ma\u0323nh ", "=\u7334\u3002", "", "ph\u00edm 0 = khai s\u01a1n ", "ph\u00edm 1 = l\u01b0u v\u00e2n ",
					"ph\u00edm 3 = d\u01b0\u01a1ng ph\u00e1o ", "ph\u00edm 7 = ra bi\u1ec3n ", "ph\u00edm 9 = Thi\u1ebfu L\u00e2m th\u1ea5t tinh ",
					"*\u952e=\u4f7f\u7528\u751f\u547d\u836f", "2\u79d2\u4e0d\u52a8=\u5f52\u5b97", "", "< k\u1ef9 n\u0103ng s\u00e1o l\u1ed9 bi\u1ec3u > ", "", "ki\u0303 n\u0103ng thi tri\u00ea\u0309n",
					"o\u00e1nh", "t\u01b0\u1edfng th\u01b0\u1edfng . ", "b\u00ecnh th\u01b0\u1eddng c\u00f4ng k\u00edch 6 l\u1ea7n + d\u01b0\u01a1ng ph\u00e1o ", "=", "Thi\u1ebfu L\u00e2m ngu\u0303 quy\u1ec1n ( gia t\u0103ng kh\u00ed l\u1ef1c ) . ",
					"h\u1ea7u + d\u01b0\u01a1ng ph\u00e1o = ", "sao r\u01a1i ch\u00e2n ( t\u1ea5t s\u00e1t k\u1ef9 ) . ", "", "quy t\u00f4ng + quy t\u00f4ng = ", "La H\u00e1n th\u1ef1c ",
					"(\u6062\u590d\u4f53\u529b\u548c\u6c14\u529b)\u3002", "", "th\u0103ng long + khai s\u01a1n + d\u01b0\u01a1ng ph\u00e1o ", "=\u6885\u82b1\u4e03\u661f(\u589e\u52a0\u8fde\u51fb\u6570)\u3002", "",
					"Thi\u1ebfu L\u00e2m th\u1ea5t tinh + quy t\u00f4ng = ", "kinh Kim C\u01b0\u01a1ng ( to\u00e0n b\u00ecnh ng\u1eebng ) . ", "",
					"li\u00ean t\u1ee5c b\u1ea5m ph\u00edm 1 3 l\u1ea7n ", "=\u91d1\u9e70\u53d6\u6c34(\u5bf9\u4e00\u6761", "qu\u00e1i v\u1eadt t\u1ea1o th\u00e0nh h\u00e0ng th\u1eb3ng t\u1eafp",
					"t\u1ed5n th\u01b0\u01a1ng ) . " };
		}
		// Skipped when creditLines already holds an array, including one assigned from outside the
		// package through the public field.
		if (creditLines == null) {
			// Eight elements. Code that reads a credit line by position depends on this order, so
			// inserting an element moves every entry after it.
			creditLines = new String[] { "n\u1ed9i dung cung c\u1ea5p \uff1a ", "c\u00f4ng ty s\u1ea3n xu\u1ea5t ", "(Nova Games)", "\u0111i\u1ec7n tho\u1ea1i \uff1a ", "010-55501234",
					"(\u8f6c0000)", "h\u1ed9p th\u01b0 \uff1a ", "support@studio.example" };
		}
		// Guards the largest literal in the class, so the nested array is allocated only on the
		// first call that finds the field null.
		if (dialogueLines == null) {
			// Each inner brace pair is one group. Moving, inserting or removing a group changes
			// the outer index of every group after it. Some strings carry a tag such as <0>, <1>
			// or <2>, or an embedded \n escape, which compiles to a newline character. These are
			// stored as plain text, and this class does not split or interpret them.
			dialogueLines = new String[][] {
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a \u0111\u1ec7 t\u1eed ng\u1ed9 lam . ", "ng\u1ed9 lam \uff1a<2> \u0111\u1ec7 t\u1eed k\u00ednh ch\u00e0o s\u01b0 ph\u1ee5 \u1ea1 \uff01 ",
							"ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a uh,l\u1ea7n \u0111i 0xff0000 lang v\u01b0\u01a1ng s\u01a1n tr\u1eeb \u00e1c ^ c\u1ea9n th\u1eadn nhi\u1ec1u h\u01a1n \u2026\u2026 ",
							"ng\u1ed9 lam \uff1a<1> v\u00e2ng th\u01b0a s\u01b0 ph\u1ee5 , \u0111\u00e2y kh\u00f4ng ph\u1ea3i l\u00e0 l\u1ea7n \u0111\u1ea7u ti\u00ean n\u1eefa r\u1ed3i , m\u1ea5y c\u01b0\u1eddng \u0111\u1ea1o m\u00e0 th\u00f4i , \u0111\u1ec7 t\u1eed \u0111i m\u1ed9t l\u00e1t s\u1ebd tr\u1edf l\u1ea1i , s\u01b0 ph\u1ee5 \u0111\u1ee3i ch\u00fat nh\u00e9 ? ",
							"ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a nh\u1edb kh\u00f4ng \u0111\u01b0\u01a1\u0323c s\u00e1t sinh,t\u1edbi g\u1ea7n n\u1eef gi\u1edbi \u2026\u2026 ",
							"ng\u1ed9 lam \uff1a<1> kh\u00f4ng th\u00ea\u0309 \u0111i lam s\u01a1n r\u00f4\u0300i , ph\u01b0\u01a1ng tr\u01b0\u1ee3ng con la\u0300m sao bi gi\u01a1\u0300 . ",
							"ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a A di \u0111\u00e0 ph\u1eadt \n xa\u0303 h\u00f4\u0323i th\u00e2\u0323t la\u0300 d\u01a1 b\u00e2\u0309n, ca\u0301i a\u0301c \u0111\u01b0\u01a1\u0323c u\u0309ng h\u00f4\u0323 ca\u0301i t\u00f4t la\u0323i bi\u0323 \u0111\u00e2\u0309y lu\u0300i . ",
							"ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a mang theo nh\u1eefng th\u1ee9 n\u00e0y \u0111i , nhanh \u0111i mau tr\u1edf v\u1ec1 . " },
					{ "ng\u1ed9 lam \uff1a<1> haiz , l\u00ean \u0111\u01b0\u1eddng n\u1eefa r\u1ed3i \n " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o ti\u00eau \uff1a ng\u01b0\u01a1i n\u00f3i l\u00e3o \u0111\u1ea1i c\u00f3 ph\u1ea3i \u0111i\u00ean r\u1ed3i hay kh\u00f4ng , l\u1ea7n tr\u01b0\u1edbc n\u00f3i mu\u1ed1n d\u1eabn ch\u00fang ta t\u1ea5n c\u00f4ng Kim v\u01b0\u01a1ng ph\u1ee7 . " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o m\u00e3 \uff1a t\u1ef1a h\u1ed3 n\u00f3i l\u00e0 c\u00e1i g\u00ec l\u00fac b\u00e1o th\u00f9 \u0111\u1ebfn \u2026\u2026 " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o cao \uff1a \u0111\u1eebng n\u00f3i nh\u1ea3m , l\u00e0 qu\u00e2n l\u00ednh c\u1ee7a ma s\u01a1n , ch\u00fang ta ph\u1ea3i trung th\u00e0nh v\u1edbi l\u00e3o \u0111\u1ea1i . " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o ti\u00eau \uff1a huhu , Ch\u0103\u0309ng le\u0303 \u0111\u01a1\u0300i na\u0300y ta kh\u00f4ng c\u01b0\u01a1\u0301i v\u01a1\u0323 \u2026\u2026 " },
					{ "ng\u1ed9 lam \uff1a<2> bi\u0300nh sinh ta ghe\u0301t nh\u00e2\u0301t c\u01b0\u01a1\u0300ng \u0111a\u0323o,h\u00f4m nay g\u0103\u0323p ta xem nh\u01b0 s\u00f4\u0301 ca\u0301c ng\u01b0\u01a1\u0300i xui xe\u0309o . " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o cao \uff1a Ti\u00eau ca b\u1ecb \u0111\u00e1nh , aazzzzzzz \uff01 " },
					{ "ng\u1ed9 lam \uff1a<2> l\u00e3o \u0111\u1ea1i \u1edf n\u01a1i n\u00e0o ? ", "c\u01b0\u1eddng \u0111\u1ea1o cao \uff1a h\u1eeb , ta kh\u00f4ng tin ng\u01b0\u01a1i d\u00e1m gi\u1ebft ta . ",
					"ng\u1ed9 lam \uff1a<2> zzzzzzzzzz \uff01 " }, { "ng\u1ed9 lam \uff1a<0> m\u00e2\u0301y t\u00ean c\u01b0\u01a1\u0300ng \u0111a\u0323o na\u0300y ma\u0323nh qua\u0301 la\u0300m ta tr\u00ea\u0303 th\u01a1\u0300i gian ru\u0300i . " },
					{ "ng\u1ed9 lam \uff1a<1> b\u1eaft gi\u1eb7c ph\u1ea3i b\u1eaft vua tr\u01b0\u1edbc , l\u1ea7n n\u00e0y ta d\u1ef1 \u0111o\u00e1n c\u00f2n nhanh h\u01a1n l\u1ea7n tr\u01b0\u1edbc . " },
					{ "\u0111\u1ea1i c\u01b0\u1eddng \u0111\u1ea1o \uff1a ch\u00ednh l\u00e0 t\u00ean ti\u00ea\u0309u t\u01b0\u0309 na\u0300y \uff01 d\u00e1ng d\u1ea5p kh\u00f4ng t\u1ec7 , b\u1eaft la\u0300m qua\u0300 hi\u1ebfn t\u1eb7ng cho \u0110\u1ea1i v\u01b0\u01a1ng l\u00e0m 0xff0000 \u00e1p tr\u1ea1i v\u1ecb h\u00f4n phu ^\uff01 ",
							"ng\u1ed9 lam \uff1a<0> haizz , \u00e1p tr\u1ea1i \u2026\u2026 v\u1ecb h\u00f4n phu \u2026\u2026 cha\u0309 hi\u00ea\u0309u gi\u0300 \u2026\u2026 " },
					{ "ch\u00fang c\u01b0\u1eddng \u0111\u1ea1o \uff1a  mang \u0111i \u2026\u2026 \u0110\u1ea1i v\u01b0\u01a1ng kh\u00f4ng ch\u01b0\u0300ng cao h\u01b0\u0301ng cu\u0303ng cho chu\u0301ng ta i\u0301t ph\u00e2\u0300n th\u01b0\u01a1\u0309ng . " },
					{ "ng\u1ed9 lam \uff1a<0>\uff08 l\u1ea9m b\u1ea9m \uff09 ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \u2026\u2026 cha me\u0323 cu\u0309a ta , aaaaaaaaaaaaaaaaaa . " },
					{ "ng\u1ed9 lam \uff1a<0> \u0111\u00e2y l\u00e0 n\u01a1i n\u00e0o ? Z\u00e2\u0323y , ta mu\u1ed1n r\u1eddi kh\u1ecfi n\u01a1i n\u00e0y \uff01 " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o v\u01b0\u01a1ng \uff1a l\u00e3o \u0111\u1ea1i , ng\u00e0i c\u00f2n kh\u00f4ng c\u00f3 nh\u00ecn \u0111\u00e2y , c\u00e1i n\u00e0y nh\u00f3m nh\u1ecf d\u00e1ng d\u1ea5p coi nh\u01b0 kh\u00f4ng t\u1ec7 , thi\u0323t la\u0323i ngon da la\u0323i b\u1ec1n ch\u1eafc . " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o l\u00fd \uff1a chu\u0301ng ta co\u0301 th\u00ea\u0309 se\u0303 kh\u00f4ng c\u01b0\u01a1\u0301i v\u01a1\u0323 , cu\u0303ng pha\u0309i co\u0301 ng\u01b0\u01a1\u0300i n\u00f4\u0301i do\u0303i....co\u0301 le\u0303 na\u0300o chi\u0309 \u0111a\u0300n \u00f4ng m\u01a1\u0301i \u0111em la\u0323i ha\u0323nh phu\u0301c cho nhau . " },
					{ "kim hoa \uff1a heo \u0111\u1ea7u \uff01 mu\u1ed1n ta n\u00f3i m\u1ea5y l\u1ea7n \uff01 ch\u00fang ta b\u00e2y gi\u1edd mu\u1ed1n l\u00e0m m\u1ed9t m\u00f3n chuy\u1ec7n tr\u1ecdng y\u1ebfu h\u01a1n \uff01 " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o ng\u1ee5y \uff1a mau \u0111\u01b0a n\u00f3 v\u1ec1 \u0111i . m\u1ea5y n\u00e0y sau x\u01b0\u0309 . " },
					{ "ch\u00fang c\u01b0\u1eddng \u0111\u1ea1o \uff1a zzzz \n " },
					{ "kim hoa \uff1a t\u00f9y c\u00e1c ng\u01b0\u01a1i \uff01 \u0111\u1eebng n\u1eefa cho ta g\u00e2y chuy\u1ec7n li\u1ec5u \uff01 n\u1ebfu kh\u00f4ng l\u1ea5y gia ph\u00e1p x\u1eed tr\u00ed . " },
					{ "ng\u1ed9 lam \uff1a<1> zzzzzz \uff01 m\u1ea5y ng\u01b0\u1eddi c\u00e1c ng\u01b0\u01a1i , Ch\u0103\u0309ng le\u0303 v\u01b0\u0300a r\u00f4\u0300i la\u0300 ng\u01b0\u01a1\u0300i cu\u0309a la\u0303o \u0111a\u0323i . " },
					{ "ch\u00fang c\u01b0\u1eddng \u0111\u1ea1o \uff1a cha\u0323y \u0111\u00e2u ha\u0309 con \uff01 " }, { "ng\u1ed9 lam \uff1a<2> ch\u1ebft \u0111i l\u0169 v\u00f4 l\u1ea1i kia ? gr\u1eeb . " },
					{ "ng\u1ed9 lam \uff1a<0> hix . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a ng\u1ed9 lam , l\u00e2\u0300n na\u0300y con v\u00ea\u0300 h\u01a1i tr\u00ea\u0303 , \u0111a\u0303 x\u1ea3y ra chuy\u1ec7n g\u00ec . " },
					{ "ng\u1ed9 lam \uff1a<0> hix hix g\u1eb7p m\u1ea5y t\u00ean b\u00e1 \u0111\u1ea1o qu\u00e1 , \u0111\u1ec7 t\u1eed su\u00fdt n\u1eefa b\u1ecf m\u1ea1ng . ",
							"ng\u1ed9 lam \uff1a<1> haiz , c\u0169ng may h\u1eefu kinh kh\u00f4ng nguy hi\u1ec3m l\u1eafm , kh\u00f4ng ti\u0301 n\u01b0\u0303a con bo\u0309 ma\u0323ng ru\u0300i , \u0111\u1ec7 t\u1eed cho nh\u1eefng c\u01b0\u1eddng \u0111\u1ea1o n\u00e0y \u0103n m\u1ed9t tr\u1eadn r\u00f9i \u00e0 . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a A di \u0111\u00e0 ph\u1eadt , ng\u01b0\u1eddi xu\u1ea5t gia kh\u00f4ng \u0111\u00e1nh ng\u01b0\u01a1\u0300i . " },
					{ "ng\u1ed9 lam \uff1a ummmmm , \u0111\u01b0\u1ee3c r\u1ed3i , ta th\u1eeba nh\u1eadn ta kh\u00f4ng c\u00f3 b\u1eaft \u0111\u01b0\u1ee3c b\u1ecdn h\u1ecd \u2026\u2026 " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a<0> ng\u01b0\u01a1i \u0111\u01b0\u1ee3c ta nh\u1eb7t t\u1eeb lang s\u01a1n v\u01b0\u01a1ng , t\u1eeb nh\u1ecf xem ng\u01b0\u01a1i l\u1edbn l\u00ean \u2026\u2026 c\u00f2n kh\u00f4ng bi\u1ebft t\u00ednh c\u00e1ch c\u1ee7a ng\u01b0\u01a1i . " },
					{ "ng\u1ed9 lam \uff1a<1> ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \u0111\u1ed1i \u0111\u00e3i ta nh\u01b0 cha . kh\u00f4ng n\u00ean ph\u1ee5 l\u00f2ng \u00f4ng \u1ea5y . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a tr\u1edf v\u1ec1 ph\u00f2ng ngh\u1ec9 ng\u01a1i \u0111i , bu\u1ed5i t\u1ed1i n\u00f3i cho ta m\u1ed9t ch\u00fat r\u1ed1t cu\u1ed9c x\u1ea3y ra chuy\u1ec7n g\u00ec . ng\u00e0y mai ti\u1ebfp t\u1ee5c \u0111i lang v\u01b0\u01a1ng s\u01a1n . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a h\u00f4m nay \u0111i lang v\u01b0\u01a1ng ph\u00eda sau n\u00fai s\u01a1n c\u1ea7n ph\u1ea3i 0xff0000 \u0111em ng\u01b0\u01a1i ng\u1ecdc b\u1ed9i giao cho ng\u01b0\u01a1i nh\u00ecn th\u1ea5y n\u1eef nh\u00e2n kia ^ , n\u00f3i ta mu\u1ed1n g\u1eb7p n\u00e0ng m\u1ed9t ch\u00fat . " },
					{ "ng\u1ed9 lam \uff1a<0> t\u00f4\u0301i qua ta k\u00ea\u0309 v\u01a1\u0301i s\u01b0 phu\u0323 v\u00ea\u0300 chuy\u00ea\u0323n n\u01b0\u0303 ma \u0111\u00e2\u0300u b\u00f4\u0303ng h\u00f4m nay s\u0103\u0301c m\u0103\u0323t thay \u0111\u00f4\u0309i . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a ng\u01b0\u01a1i nh\u1edb kh\u00f4ng g\u00e2y th\u01b0\u01a1ng h\u1ea1i n\u00e0ng . " },
					{ "ng\u1ed9 lam \uff1a<0> ph\u01b0\u01a1ng tr\u01b0\u1ee3ng . " }, { "quan binh \uff1a zzzzzzz . " },
					{ "\u0111\u1ea1i c\u01b0\u1eddng \u0111\u1ea1o \uff1a tr\u1edf v\u1ec1 mau , \u0111\u01a1\u0323i l\u00e2u chu\u0309 nh\u00e2n m\u00e2\u0301t h\u01b0\u0301ng . ",
							"quan binh \uff1a L\u00e2\u0300n na\u0300y chu\u0301ng ta t\u01a1\u0301i la\u0300 \u0111\u00ea\u0309 tr\u01b0\u0300 pha\u0309n loa\u0323n \uff01 ",
							"\u0111\u1ea1i c\u01b0\u1eddng \u0111\u1ea1o \uff1a\uff01\uff01\uff01 c\u00e1c ng\u01b0\u01a1i ch\u1edd  nhe\u0301 , ta tr\u1edf v\u00ea\u0300 ba\u0301o cho \u0111a\u0323i v\u01b0\u01a1ng \uff01 " },
					{ "ng\u1ed9 lam \uff1a<0> b\u1ea5t k\u1ec3 n\u00f3i th\u1ebf n\u00e0o , ta ph\u1ea3i ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5 ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \u0111\u00e3 giao cho , ta c\u0169ng ph\u1ea3i gi\u00fap m\u1ed9t tay nh\u1eefng c\u01b0\u1eddng \u0111\u1ea1o n\u00e0y " },
					{ "quan binh quay \u0111\u1ea7u l\u1ea1i \uff1a co\u0301 gian t\u00ea\u0301 \uff01 \u0111\u1eebng ch\u1ea1y \uff01 " },
					{ "ng\u1ed9 lam \uff1a<2> bu\u1ed3n c\u01b0\u1eddi \uff01 " },
					{ "quan binh \uff1a lang v\u01b0\u01a1ng danh b\u1ea5t h\u01b0 truy\u1ec1n , \u0111ao ph\u00e1p v\u00f4 song \u2026\u2026 " },
					{ "kim hoa \uff1a \u0111i xu\u1ed1ng h\u01b0\u1edbng ta ch\u1ebft \u0111i huynh \u0111\u1ec7 d\u1eadp \u0111\u1ea7u t\u1ea1 t\u1ed9i \uff01 " },
					{ "ng\u1ed9 lam \uff1a<1> won , th\u1eadt l\u00e0 \u0111ao ph\u00e1p c\u00e1i th\u1ebf \uff01 Ma\u0323nh qua\u0301 ma\u0323nh qua\u0301 . ",
							"kim hoa \uff1a c\u00e1c ng\u01b0\u01a1i nh\u1eefng th\u1ee9 n\u00e0y quan binh , ch\u00fang ta kh\u00f4ng ch\u1ea5p nh\u1eadn chi\u00eau an c\u00e1c ng\u01b0\u01a1i s\u1ebd ph\u1ea3i tr\u1ea5n \u00e1p ch\u00fang ta , l\u00e0 c\u00e1i g\u00ec \u0111\u1ea1o l\u00fd \uff01 ta h\u00f4m nay mu\u1ed1n \u0111\u00e1nh \u0111\u1ebfn Kim v\u01b0\u01a1ng ph\u1ee7 \u0111i \uff01 ",
							"ng\u1ed9 lam \uff1a<2> uh , ta l\u00e0 c\u00f9ng th\u01b0\u1ee3ng , c\u0169ng kh\u00f4ng ph\u1ea3i l\u00e0 quan binh \n ",
							"kim hoa \uff1a h\u1eeb , h\u1ea3o m\u1ed9t t\u00f3c d\u00e0i \u0111\u00edch h\u00f2a th\u01b0\u1ee3ng \uff01 nh\u1eadn l\u1ea5y c\u00e1i ch\u1ebft \uff01 ",
							"ng\u1ed9 lam \uff1a<0> c\u00f4 ga\u0301i \u0111ang gi\u00e2\u0323n d\u01b0\u0303 thi\u0300 pha\u0309i \u2026\u2026 xem ra kh\u00f4ng \u0111a\u0301ng cu\u0303ng pha\u0309i \u0111a\u0301nh . " },
					{ "kim hoa \uff1a h\u00f4 \u2026\u2026 h\u00f4 , h\u00f4m nay ta li\u1ec1n t\u1ef1 v\u1eadn n\u01a1i n\u00e0y . d\u00f9 sao ta m\u1ed9t kh\u00ed anh c\u00f3 th\u1ec3 s\u1ed1ng \u0111\u1ebfn nay ng\u00e0y , coi l\u00e0 tr\u1eddi cao ban cho . " },
					{ "ng\u1ed9 lam \uff1a<0> t\u1eeb t\u1eeb \uff01\uff01 " }, { "kim hoa \uff1a ng\u01b0\u01a1i t\u1eeb n\u01a1i n\u00e0o l\u1ea5y \u0111\u01b0\u1ee3c ? " },
					{ "ng\u1ed9 lam \uff1a<0> ch\u1ebft r\u1ed3i \n n\u00f3i ta kh\u00f4ng ph\u1ea3i l\u00e0 quan binh , \u0111i th\u00f4i , ch\u00fang ta \u0111i mau, ph\u01b0\u01a1ng tr\u01b0\u1ee3ng mu\u1ed1n g\u1eb7p g\u1eb7p ng\u01b0\u01a1i . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a Kim th\u00ed ch\u1ee7 ch\u1ecbu kh\u1ed5 . " },
					{ "kim hoa \uff1a l\u00e0m sao ng\u01b0\u01a1i bi\u1ebft ta h\u1ecd kim , h\u01a1n n\u1eefa s\u1ebd c\u00f3 ta ngang h\u00f4ng \u0111\u00edch ng\u1ecdc b\u1ed9i ? " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a hai m\u01b0\u01a1i n\u0103m tr\u01b0\u1edbc , ta \u1edf lang v\u01b0\u01a1ng s\u01a1n ki\u1ebfm c\u1ee7i , nghe tr\u1ebb n\u00edt kh\u00f3c th\u00fat th\u00edt , ph\u00e1t hi\u1ec7n m\u1ed9t khung gi\u1ecf b\u00f3ng r\u1ed7 , zzzzzzz . " },
					{ "ng\u1ed9 lam \uff1a<0> \u01a1 hay \uff01 l\u00e0m c\u00e1i g\u00ec th\u1ebf \u2026\u2026 " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a kh\u00f4ng sai , nh\u01b0ng l\u00e0 tr\u1eeb l\u1ea7n \u0111\u00f3 ra , c\u00f2n c\u00f3 m\u1ed9t khung gi\u1ecf b\u00f3ng r\u1ed7 , b\u00ean trong c\u0169ng kh\u00f4ng c\u00f3 tr\u1ebb n\u00edt , m\u00e0 b\u00ean trong c\u00f3 m\u00f4\u0323t \u0111\u01b0\u0301a be\u0301 ga\u0301i . " },
					{ "kim hoa \uff1a ta hi\u1ec3u \u2026\u2026 \u0111\u00f3 l\u00e0 ta , ta b\u00f2 ra ngo\u00e0i khung gi\u1ecf b\u00f3ng r\u1ed7 r\u1ea5t xa , b\u1ecb tr\u00ean n\u00fai lang v\u01b0\u01a1ng ph\u1ee5 th\u00e2n s\u1edf th\u1eadp \u2026\u2026 " },
					{ "ng\u1ed9 lam \uff1a<0>\u2026\u2026 kh\u00f3 tr\u00e1ch ng\u1ecdc b\u1ed9i tr\u00ean c\u00f3 kh\u1eafc c\u00f3 ch\u1eef v\u00e0ng . n\u00f3i nh\u01b0 v\u1eady , ch\u00fang ta l\u00e0 huynh mu\u1ed9i . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a thi\u1ec7n tai thi\u1ec7n tai , n\u1ebfu nh\u01b0 ta \u0111oa\u0301n kh\u00f4ng \u0111o\u00e1n sai , c\u00e1c ng\u01b0\u01a1i l\u00e0 ng\u01b0\u1eddi c\u1ee7a Kim V\u01b0\u01a1ng ph\u1ee7 . " },
					{ "ng\u1ed9 lam kim hoa \uff1a<2>\uff01\uff01\uff01\uff01\uff01 ", "ng\u1ed9 lam kim hoa \uff1a<2> \u0111i\u1ec1u n\u00e0y sao c\u00f3 th\u1ec3 \uff01 " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a c\u00e1c ng\u01b0\u01a1i c\u00f3 th\u1ec3 \u0111i Kim v\u01b0\u01a1ng ph\u1ee7  . ",
							"ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a gr\u1eeb \u1edf ch\u1ed7 n\u00e0y tr\u01b0\u1edbc , phong c\u00f9ng \u0111\u1ea1o quan ph\u00e1t t\u1edbi c\u1ea5p tin th\u01a1 , c\u1ea7n ng\u1ed9 lam c\u1ee9u vi\u1ec7n . " },
					{ "kim hoa \uff1a nh\u01b0 v\u1eady , ng\u1ed9 lam nhanh \u0111i mau tr\u1edf v\u1ec1 , ch\u00fang ta mu\u1ed1n s\u1edbm ng\u00e0y \u0111i Kim v\u01b0\u01a1ng ph\u1ee7 ",
							"kim hoa \uff1a n\u1ebfu nh\u01b0 mu\u1ed1n t\u00ecm ta so t\u00e0i s\u1ebd t\u1edbi lang v\u01b0\u01a1ng ph\u00eda sau n\u00fai s\u01a1n t\u00ecm ta \uff01 " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a c\u00e1c b\u1ecdn \u0111\u1ea1o s\u0129 gi\u1ebft s\u1ea1ch sao ? ",
							"quan binh \uff1a b\u1ea9m b\u00e1o B\u1ea1ch ch\u01b0\u1edfng m\u00f4n , kh\u00f4ng c\u00f2n m\u1ed9t m\u1ed1ng na\u0300o ah . ",
							"b\u1ea1ch l\u00e0m l\u00e0m \uff1a uh . xem ra ch\u00fang ta - ph\u00e1i Nga Mi ha\u0303y c\u00f9ng V\u01b0\u01a1ng gia li\u00ean th\u1ee7 ti\u00eau di\u1ec7t h\u00ea\u0301t m\u00e2\u0301y t\u00ean \u0111\u1ea1o s\u0129 na\u0300y . " },
					{ "ng\u1ed9 lam \uff1a<2> c\u00e1i g\u00ec \uff01\uff01\uff01 ph\u00e1i Nga Mi m\u00e0 c\u00f3 ng\u01b0\u1eddi l\u00e1o x\u01b0\u1ee3c nh\u01b0 ng\u01b0\u01a1i sao . ta mu\u1ed1n b\u1eaft ng\u01b0\u01a1i \u0111i g\u1eb7p ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff01\uff01 " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a h\u00f2a th\u01b0\u1ee3ng \u0111\u1ea1o s\u0129 c\u0169ng m\u1ed9t d\u1ea1ng , h\u1eb3n to\u00e0n b\u1ed9 c\u0169ng v\u00ec ta Nga Mi b\u1ed9 h\u1ea1 \uff01 ",
							"ng\u1ed9 lam \uff1a<2> t\u1ee9c ch\u1ebft , \u0111\u1ec3 cho ng\u01b0\u01a1i bi\u1ebft th\u00ea\u0301 na\u0300o g\u1ecdi l\u00e0 thi\u00ean h\u1ea1 v\u00f5 c\u00f4ng Thi\u1ebfu L\u00e2m . " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a chi\u00ea\u0301n \u0111i kon \uff01 " },
					{ "ng\u1ed9 lam \uff1a<2> \u0111\u01b0\u0300ng t\u01b0\u0323 t\u01b0\u0309, ng\u01b0\u01a1i ch\u01b0a \u0111\u00ea\u0301n lu\u0301c ch\u00ea\u0301t . " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a \u0111\u00f4\u0323ng t\u01a1\u0301i ph\u00e1i Nga Mi , Chu\u0301ng ta m\u00f4\u0323t m\u00e2\u0301t m\u00f4\u0323t co\u0300n , n\u00ea\u0301u ta thua , ta se\u0303 \u0111\u00ea\u0309 ng\u01b0\u01a1i x\u01b0\u0309 li\u0301 \uff01 " },
					{ "ng\u1ed9 lam \uff1a<2> good :D \uff01 " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a l\u00e2\u0300n tr\u01b0\u01a1\u0301c b\u00e2\u0301t ng\u01a1\u0300 ta kh\u00f4ng ki\u0323p chu\u00e2\u0309n bi\u0323 , l\u1ea7n n\u00e0y ta c\u0169ng mu\u1ed1n xem ng\u01b0\u01a1i la\u0300m sau th\u0103\u0301ng n\u00f4\u0309i ta . " },
					{ "ng\u1ed9 lam \uff1a<2> \u0111\u01b0\u0300ng t\u01b0\u0323 t\u01b0\u0309, ng\u01b0\u01a1i ch\u01b0a \u0111\u00ea\u0301n lu\u0301c ch\u00ea\u0301t ? " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a xem ra ta mu\u1ed1n xu\u1ea5t ra Nga Mi b\u1ea3o ki\u1ebfm m\u1edbi \u0111\u01b0\u1ee3c \uff01 " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a anh h\u00f9ng tha m\u1ea1ng , ta ch\u1ecbu thua . " },
					{ "ng\u1ed9 lam \uff1a<0> ng\u01b0\u01a1i mau \u0111\u1ea7u h\u00e0ng \u0111i , \u0111i v\u1edbi ta ph\u01b0\u01a1ng tr\u01b0\u1ee3ng t\u1ea1 t\u1ed9i \u0111i \uff01 " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a\u2026\u2026 " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a t\u1ed9i qu\u00e1 t\u1ed9i qu\u00e1 , ng\u01b0\u01a1i u\u1ed5ng l\u00e0 ng\u01b0\u1eddi xu\u1ea5t gia . ",
							"ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a b\u1ea7n t\u0103ng kh\u00f4ng mu\u1ed1n c\u00f9ng gi\u00ea\u0301t ng\u01b0\u01a1\u0300i , ng\u01b0\u01a1i tr\u1edf v\u1ec1 ph\u00e1i Nga Mi \u0111i . t\u1eeb nay Thi\u1ebfu L\u00e2m Nga Mi kh\u00f4ng co\u0300n li\u00ean quan gi\u0300 \u0111\u00ea\u0301n nhau n\u01b0\u0303a . " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a c\u00e1m \u01a1n \u0110\u1ea1i s\u01b0 ph\u00f3 li\u1ec5u . ", "b\u1ea1ch l\u00e0m l\u00e0m \uff1a n\u1ebfu l\u00e0 mu\u1ed1n so t\u00e0i v\u00f5 ngh\u1ec7 , c\u00f3 th\u1ec3 \u0111\u1ebfn Nga Mi t\u1edbi t\u00ecm ta . " },
					{ "ng\u1ed9 lam \uff1a<0> \u0111\u1eebng ph\u1ea1m th\u00eam sai l\u1ea7m , \u0111i th\u00f4i . " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a s\u1ed1 ti\u1ec1n n\u00e0y l\u00e0 quan binh \u1edf \u0111\u1ea1o quan t\u00ecm th\u1ea5y \u0111\u01b0\u1ee3c \u0111\u00edch , c\u00f2n l\u00e0 cho c\u00e1c ng\u01b0\u01a1i \u0111i . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a A di \u0111\u00e0 ph\u1eadt \u2026\u2026 t\u1ed9i l\u1ed7i . " },
					{ "Kim v\u01b0\u01a1ng gia \uff1a con g\u00e1i nu\u00f4i , n\u1ebfu kh\u00f4ng ph\u1ea3i l\u00e0 ng\u01b0\u01a1i n\u00f3i tr\u01b0\u1edbc th\u00f4ng b\u00e1o , ta c\u00f2n kh\u00f4ng c\u00f3 chu\u1ea9n b\u1ecb . " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a haiz , l\u1ea7n n\u00e0y ch\u00fang ta \u0111\u01b0a b\u1ecdn h\u1ecd m\u1ed9t l\u01b0\u1edbi b\u1eaft h\u1ebft . \u0111\u1ec3 cho V\u01b0\u01a1ng gia mang ng\u00e0i \u0111\u00edch h\u1ea3i qu\u00e2n chi\u1ebfm l\u0129nh duy\u00ean h\u1ea3i . " },
					{ "kim hoa \uff1a ng\u1ecdc b\u1ed9i kia c\u00f3 ph\u1ea3i hay kh\u00f4ng ng\u01b0\u01a1i . " },
					{ "Kim v\u01b0\u01a1ng gia \uff1a l\u00e0 th\u00ec th\u1ebf n\u00e0o , r\u1ea5t nhi\u1ec1u n\u0103m tr\u01b0\u1edbc \u0111\u00edch v\u1eadt ph\u1ea9m li\u1ec5u . " },
					{ "kim hoa \uff1a ch\u00fang ta ch\u00ednh l\u00e0 ng\u1ecdc b\u1ed9i kia \u0111\u00edch ch\u1ee7 nh\u00e2n . " },
					{ "Kim v\u01b0\u01a1ng gia \uff1a ha ha , xem ra ta \u0111\u1ea1i uy qu\u1ed1c c\u00f3 ng\u01b0\u1eddi k\u1ebf nghi\u1ec7p . c\u00e1c con c\u1ee7a ta , c\u00e1c ng\u01b0\u01a1i l\u1ea1i c\u00f2n s\u1ed1ng . " },
					{ "ng\u1ed9 lam \uff1a<0> ng\u01b0\u01a1i n\u00f3i ng\u01b0\u01a1i l\u00e0 ng\u01b0\u1eddi c\u1ee7a uy qu\u1ed1c ? " },
					{ "Kim v\u01b0\u01a1ng gia \uff1a b\u1ecdn nh\u1ecf , th\u1eadt ra th\u00ec ph\u1ee5 th\u00e2n \u1edf Trung Nguy\u00ean \u1ea9n n\u00fap nhi\u1ec1u n\u0103m ch\u00ednh l\u00e0 \u0111\u1ed3 \u0111\u00edch \u0111\u00f4ng s\u01a1n t\u00e1i kh\u1edfi , v\u00ec t\u1ef1 ch\u00fang ta \u0111\u00edch qu\u1ed1c gia a . " },
					{ "ng\u1ed9 lam \uff1a v\u1eady t\u1ea1i sao v\u1ee9t b\u1ecf ch\u00fang ta ? " },
					{ "Kim v\u01b0\u01a1ng gia \uff1a \u0111\u1ec1u ph\u1ea3i tr\u00e1ch ng\u01b0\u01a1i c\u1eeda kia m\u1ec1m y\u1ebfu \u0111\u00edch m\u1eabu th\u00e2n , n\u00f3i v\u1edbi n\u00e0ng ta nghi\u1ec7p l\u1edbn sau , n\u00e0ng kh\u00f4ng n\u00ean \u00f4m c\u00e1c ng\u01b0\u01a1i mu\u1ed1n r\u1eddi kh\u1ecfi ta , cu\u1ed1i c\u00f9ng \u1edf lang v\u01b0\u01a1ng s\u01a1n m\u1ed9t d\u00e3y m\u1ea5t t\u00edch , c\u00f3 th\u1ec3 l\u00e0 b\u1ecb s\u00f3i \u0103n . " },
					{ "kim hoa \uff1a h\u00f4m nay ta s\u1ebd ph\u1ea3i ch\u00ednh tay \u0111\u00e2m ng\u01b0\u01a1i c\u1ea9u t\u1eb7c kia . " },
					{ "ng\u1ed9 lam \uff1a<2> ng\u01b0\u01a1i \u0111\u1ed1i ph\u00f3 b\u1ea1ch l\u00e0m l\u00e0m , tao s\u1ebd \u0111\u1ed1 ph\u00f3 uy t\u1eb7c \uff01 " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a t\u1eb7c n\u1eef , ch\u00fang ta t\u00ecm c\u00e1 l\u1edbn m\u1ed9t ch\u00fat \u0111\u1ecba ph\u01b0\u01a1ng , \u0111\u1ec3 cho ng\u01b0\u01a1i ch\u1ebft \u0111\u00edch th\u1ed1ng kho\u00e1i \u0111i\u1ec3m . " },
					{ "kim hoa \uff1a h\u1eeb , ng\u01b0\u01a1i cho r\u1eb1ng ta kh\u00f4ng d\u00e1m ? " },
					{ "Kim v\u01b0\u01a1ng gia \uff1a xem ra ta l\u1edbn h\u01a1n ngh\u0129a di\u1ec7t h\u00f4n . " },
					{ "ng\u1ed9 lam \uff1a<2> kh\u00f4ng sai , ta mu\u1ed1n ti\u00eau di\u1ec7t ng\u01b0\u01a1i , ta c\u0169ng kh\u00f4ng ph\u1ea3i l\u00e0 th\u00e2n nh\u00e2n c\u1ee7a ng\u01b0\u01a1i . m\u00e0 l\u00e0 k\u00e8 th\u00f9 . ",
							"ng\u1ed9 lam \uff1a<0> ph\u01b0\u01a1ng tr\u01b0\u1ee3ng m\u1edbi l\u00e0 \u00e2n nh\u00e2n c\u1ee7a ta . aaaaaaaaaaa \uff01 " },
					{ "b\u1ea1ch l\u00e0m l\u00e0m \uff1a V\u01b0\u01a1ng gia , ta kh\u00f4ng bi\u00ea\u0301t c\u00f4 be\u0301 na\u0300o ca\u0309 , n\u00e0ng li\u1ec1n l\u1eadp t\u1ee9c \u0111\u1ea7u h\u00e0ng , \u0111\u00e3 ch\u1ebft b\u1edfi ta d\u01b0\u1edbi ki\u1ebfm . ha ha . " },
					{ "ng\u1ed9 lam \uff1a<2>\uff01\uff01\uff01 aaaaaa \uff01\uff01\uff01\uff01 " }, { "ng\u1ed9 lam \uff1a<2> ta mu\u1ed1n \u0111\u01b0a c\u00e1c ng\u01b0\u01a1i v\u00e0o \u0111\u1ecba ng\u1ee5c \uff01 " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a ng\u1ed9 lam , l\u1ea1i \u0111\u1ebfn th\u1eddi gian luy\u1ec7n t\u1eadp r\u1ed3i . " },
					{ "ng\u1ed9 lam \uff1a<1> s\u01b0 ph\u00f3 n\u00f3i nhanh l\u00ean nhi\u1ec7m v\u1ee5 \u0111i . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a \u0111\u1ea7u ti\u00ean ha\u0303y v\u01b0\u01a1\u0323t qua nh\u01b0\u0303ng ch\u01b0\u01a1\u0301ng nga\u0323i v\u00e2\u0323t na\u0300y 0xff0000 \u0111i ph\u00eda tr\u01b0\u1edbc \u0111i t\u1edbi ^ \u0111i . ",
							"ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a n\u1ebfu ba\u0323n , b\u00e2\u0301m phi\u0301m 0xff0000* \u0111\u00ea\u0309 s\u1eed d\u1ee5ng d\u01b0\u1ee3c v\u1eadt ^  . " },
					{ "ng\u1ed9 lam \uff1a<1> ho\u00e0n m\u1ef9 ho\u00e0n th\u00e0nh , hi hi . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a kh\u00f4ng n\u00ean \u0111\u1eafc \u00fd , mau ch\u00f3ng 0xff0000 ph\u00e1 hu\u0309y t\u01b0\u01a1\u0323ng \u0111a\u0301 \u0111i ^ . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a ph\u00eda d\u01b0\u1edbi l\u00e0 th\u1eddi gian hu\u1ea5n luy\u1ec7n . ",
							"ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a nh\u01b0 v\u1eady d\u1ef1a theo m\u1eb9o \u0111i l\u00e0m \u0111i . " },
					{ "ng\u1ed9 lam \uff1a<2> nhi\u1ec1u nh\u01b0 v\u1eady , nguy hi\u00ea\u0309m qua\u0301 s\u01b0 phu\u0323 ah . . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a t\u00e2\u0301n c\u00f4ng \u0111i \uff01 " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a nh\u1eefng th\u1ee9 n\u00e0y l\u00e0 vi s\u01b0 t\u01b0\u1edfng th\u01b0\u1edfng \u0111\u01b0a cho ng\u01b0\u01a1i . " },
					{ "ng\u1ed9 lam \uff1a<1> m\u1eb7c v\u00e0o th\u1eed m\u1ed9t ch\u00fat c\u00f3 v\u1eeba ng\u01b0\u1eddi kh\u00f4ng . " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a li\u00ean t\u1ee5c s\u1eed du\u0323ng skill l\u01b0u v\u00e2n \u0111\u00ea\u0309 c\u00f3 th\u1ec3 pha\u0301 hu\u0309y nhanh cho\u0301ng \uff01 " },
					{ "ph\u01b0\u01a1ng tr\u01b0\u1ee3ng \uff1a0xff0000 k\u1ebft h\u1ee3p c\u00e1c k\u1ef9 n\u0103ng s\u1ebd sinh ra s\u1ee9c m\u1ea1nh v\u00f4 c\u00f9ng to l\u1edbn \uff01^ " },
					{ "c\u01b0\u1eddng \u0111\u1ea1o l\u00fd \uff1a ti\u0309nh nhanh v\u00e2\u0323y , ha ha . ta n\u00f3i ta h\u1ea1 th\u1ee7 kh\u00f4ng ph\u1ea3i l\u00e0 r\u1ea5t n\u1eb7ng \u0111i . " },
					{ "ng\u1ed9 lam \uff1a<2> Thi\u1ebfu L\u00e2m ngu\u0303 quy\u1ec1n \uff01 " },
					{ "ng\u1ed9 lam \uff1a<1> ta c\u1ea7n ngh\u1ec9 ng\u01a1i m\u1ed9t h\u1ed3i . " } };
		}
		// The same null test as above. introText is built once, and a value already present is
		// kept.
		if (introText == null) {
			// Two elements, so valid indexes are 0 and 1. Each is one long string, and nothing
			// here breaks it into shorter lines.
			introText = new String[] {
					"th\u1eddi minh \u00b7 Gia T\u0129nh n\u0103m \u0111\u00f3 , Trung Qu\u1ed1c b\u1ecb c\u00e1c n\u01b0\u1edbc m\u1ea1nh x\u00e2m chi\u1ebfm , tri\u1ec1u \u0111\u00ecnh \u0111\u1ea1i b\u1ea1i . l\u00fac n\u00e0y c\u00e1c anh h\u00f9ng xu\u1ea5t hi\u1ec7n c\u1ee9u nguy cho \u0111\u1ea5t n\u01b0\u1edbc . Thi\u1ebfu L\u00e2m t\u1eeb nay ph\u00e2n hai ph\u00e1i:b\u1eafc ph\u00e1i-nam ph\u00e1i",
					"ng\u1ed9 lam ch\u00ednh tay \u0111\u00e2m ch\u1ebft c\u1eebu gia sao , quy y l\u00e0 th\u1eadt \u0111ang t\u0103ng nh\u00e2n . theo ph\u01b0\u01a1ng tr\u01b0\u1ee3ng c\u00f9ng nhau tham d\u1ef1 Gia T\u0129nh uy lo\u1ea1n sau t\u1eeb Th\u00edch K\u1ebf Quang mang Trung qu\u1ed1c duy\u00ean h\u1ea3i qu\u00e2n \u0111\u1ed9i , th\u00e0nh c\u00f4ng ti\u00eau di\u1ec7t c\u01b0\u1edbp bi\u1ec3n . s\u1eed x\u01b0ng \u201c nam h\u1ea3i \u0111\u00e3ng kh\u1ea5u \u201d . " };
		}
		// These arrays get empty arrays rather than staying null. After loadTexts() they can
		// be iterated or have their length read without a null check.
		if (extraText == null) {
			// new String[0] gives an array whose length is 0. Reading extraText[0] still throws
			// ArrayIndexOutOfBoundsException, so code needs to check the length before indexing.
			extraText = new String[0];
		}
		// Because the field is private, this block and the assignment below it are the only places
		// in the class that touch pendingLines.
		if (pendingLines == null) {
			// A fresh zero-length array is made only when the field is null. Once it is set, later
			// calls to loadTexts() skip this block.
			pendingLines = new String[0];
		}
		// Same pattern as pendingLines: queuedLines is filled only while it is null.
		if (queuedLines == null) {
			// After this, queuedLines.length is 0 rather than the field being null.
			queuedLines = new String[0];
		}
		// Same pattern again for backlogLines. It is assigned only here.
		if (backlogLines == null) {
			// After this, backlogLines.length is 0.
			backlogLines = new String[0];
		}
		// relatedGames is package-private, so code in the same package could store a non-null
		// array before this runs. In that case the test fails and that array is kept.
		if (relatedGames == null) {
			// With a zero-length array, code that lists the entries finds nothing to show instead
			// of failing on a null reference.
			relatedGames = new String[0];
		}
	}

	/**
	 * Returns a new ten-element array on each call, so valid indexes are 0 to 9. Because the array
	 * is rebuilt every time, a caller may change the returned array without affecting later calls.
	 * The cost is one array allocation per call. The method does not depend on loadTexts().
	 */
	static final String[] getTips() {
		// Order in this literal fixes each tip's index. For example, getTips()[9] is the last
		// entry and getTips()[10] throws ArrayIndexOutOfBoundsException. Adding an entry raises
		// the length to 11 and keeps the earlier indexes unchanged.
		return new String[] { "t\u1eaft \u00e2m thanh \u0111\u1ec3 tr\u00f2 ch\u01a1i ch\u1ea1y nhanh h\u01a1n . ", "\u0111\u1ee9ng th\u1eb3ng b\u1ea5t \u0111\u1ed9ng s\u1ebd nhanh ch\u00f3ng kh\u00f4i ph\u1ee5c kh\u00ed l\u1ef1c . ",
				"c\u00f4ng k\u00edch c\u00f3 th\u1ec3 r\u01a1i ra kim t\u1ec7 . ", "th\u00f4ng quan sau c\u00f3 nhi\u1ec1u h\u01a1n quan t\u1ea1p cung c\u1ea5p khi\u00eau chi\u1ebfn . ",
				"b\u1ea5t \u0111\u1ed3ng k\u1ef9 n\u0103ng t\u1ed5 h\u1ee3p s\u1ebd xu\u1ea5t hi\u1ec7n b\u1ea5t \u0111\u1ed3ng \u0111\u1eb7c hi\u1ec7u . ",
				"khi b\u1ecb bao v\u00e2y d\u00f9ng k\u0129 n\u0103ng \u0111\u1ec3 ph\u00e1 gi\u1ea3i . ", "trang bi\u0323 sau khi \u0111a\u0301ng qua\u0301i se\u0303 quy \u0111i\u0323nh heo c\u00e2\u0301p b\u00e2\u0323c . ",
				"\u0110a\u0301nh kh\u00f4ng la\u0323i qu\u00e2n \u0111i\u0323ch chu\u00f4\u0300n la\u0300 th\u01b0\u01a1\u0323ng sa\u0301ch . ", "b\u1ea5m ph\u00edm m\u1ec1m tr\u00e1i \u0111\u1ec3 v\u00e0o th\u01b0\u01a1ng th\u00e0nh th\u01b0\u1edfng th\u1ee9c k\u1ecbch t\u00ednh tr\u00f2 ch\u01a1i . ",
				"va\u0300o tr\u01a1\u0323 giu\u0301p \u0111\u00ea\u0309 hi\u00ea\u0309u ro\u0303 thao ta\u0301c tro\u0300 ch\u01a1i . " };
	}

	/**
	 * Builds a 54-element array on every call and returns the element at index, discarding the
	 * array. There is no bounds check, so any index below 0 or above 53 throws
	 * ArrayIndexOutOfBoundsException. For example, getTip(1) returns the second literal and
	 * getTip(54) throws. Only one string reaches the caller, so callers cannot change the stored
	 * list. Like getTips(), it needs no earlier call to loadTexts().
	 */
	public static String getTip(int index) {
		// The index a caller passes maps to the position in this literal, counting from 0.
		// Inserting or removing an entry moves every later entry to a new number, so a caller
		// asking for the same index would then get a different string. Some entries contain the
		// literal text 0xff0000 and a ^ character, and they are returned unchanged.
		return new String[] {
				"minh \u00b7 Gia T\u0129nh n\u0103m \u0111ang l\u00fac , c\u01b0\u1edbp bi\u1ec3n nhi\u1ec1u l\u1ea7n x\u00e2m ph\u1ea1m duy\u00ean h\u1ea3i \u0111\u1ecba khu , tri\u1ec1u \u0111\u00ecnh nhi\u1ec1u l\u1ea7n h\u00e0ng ch\u1ec9 chi\u1ebfu tung s\u01a1n Thi\u1ebfu l\u00e2m t\u1ef1 v\u0169 t\u0103ng b\u00ecnh kh\u1ea5u . l\u00fac n\u00e0y \u0111\u00e3 c\u00f3 r\u1ea5t nhi\u1ec1u v\u0169 t\u0103ng li\u1ec1n li\u1ec1n x\u00e2y \u0111i\u1ec7n t\u1ed1 thi\u1ec7n , th\u1ee5 \u0111\u1ed3 truy\u1ec1n c\u00f4ng . Thi\u1ebfu L\u00e2m t\u1eeb nay ph\u00e2n hai ph\u00e1i , b\u1eafc ph\u00e1i th\u01b0\u1ee3ng m\u1edbi v\u1eeba , nam ph\u00e1i th\u01b0\u1ee3ng nhu . ",
				"m\u1eb9o \uff1a l\u1ea5y \u0111\u01b0\u1ee3c 10 \u0111\u00f4\u0300ng kim sang thu\u1ed1c . ",
				"m\u1eb9o \uff1a s\u01b0\u0309 du\u0323ng phi\u0301m 0xff00002,4,6,8 dichuy\u00ea\u0309n nh\u00e2n v\u00e2\u0323t phi\u0301m 5 t\u00e2\u0301n c\u00f4ng ^ . ",
				"m\u1eb9o \uff1a b\u00e2\u0301m phi\u0301m 5 t\u00e2\u0301n c\u00f4ng ke\u0309 \u0111i\u0323ch . ", "ph\u00edm 2468 \u0111\u1ec3 di chuy\u1ec3n", "b\u00e2\u0301m phi\u0301m 7 s\u01b0\u0309 du\u0323ng li\u00ean hoa\u0300n \u0111a\u0301",
				"m\u1eb9o \uff1a truy\u1ec1n t\u1ed1ng \u0111i\u1ec3m xu\u00e2\u0301t , Ha\u0303y \u0111i t\u01a1\u0301i \u0111o\u0301 . ", "0xff0000 m\u1eb9o\uff1a s\u1eed d\u1ee5ng ph\u00edm 1,3,7,9^ . ",
				"m\u1eb9o \uff1a ng\u1ed9 lam nh\u1ea5t th\u1eddi ng\u00e2y ng\u1ea9n c\u1ea3 ng\u01b0\u1eddi ", "m\u1eb9o \uff1a ng\u1ed9 lam b\u1ecb \u0111\u00e1nh b\u1ea5t t\u1ec9nh , c\u1ea3m th\u1ea5y \u0111au kh\u1eafp c\u01a1 th\u1ec3 . ",
				"ng\u1ed9 lam gi\u1eadt m\u00ecnh , t\u1ec9nh l\u1ea1i . ", "m\u1eb9o \uff1a \u0111i t\u01a1\u0301i \u0111\u00f4\u0301i thoa\u0323i v\u01a1\u0301i ph\u01b0\u01a1ng tr\u01b0\u01a1\u0323ng . ", "qua m\u1ed9t \u0111\u00eam . ",
				"m\u1eb9o \uff1a l\u1ea5y \u0111\u01b0\u1ee3c 500 kim t\u1ec7 . ",
				"m\u1eb9o \uff1a \u1edf 0xff0000 phi\u0301m m\u00ea\u0300m b\u00ean pha\u0309i ^ c\u00f3 0xff0000 ti\u1ec7m thu\u1ed1c ^ c\u00f3 th\u1ec3 t\u00f9y th\u1eddi b\u1ed5 sung d\u01b0\u1ee3c v\u1eadt . 0xff0000 t\u00e0ng b\u1ea3o c\u00e1c ^ c\u00f3 th\u1ec3 mua 0xff0000 trang b\u1ecb ^ . ",
				"m\u1eb9o \uff1a lang v\u01b0\u01a1ng ph\u00eda sau n\u00fai s\u01a1n m\u1edf ra ", "m\u1eb9o \uff1a ti\u00eau di\u1ec7t quan binh . ",
				"sinh m\u1ea1ng tr\u1ecb gi\u00e1 th\u1ea5p h\u01a1n 50% l\u00fac s\u1ebd t\u1ef1 \u0111\u1ed9ng s\u1eed d\u1ee5ng kim sang thu\u1ed1c . ", "\u0111\u00e1nh b\u1ea1i kim hoa . ",
				"m\u1eb9o : ng\u1ed9 lam nhanh ch\u00f3ng l\u00e2\u0301y ra ng\u1ecdc b\u1ed9i . ", "m\u1eb9o \uff1a \u0111i g\u1eb7p ph\u01b0\u01a1ng tr\u01b0\u1ee3ng . ",
				"m\u1eb9o \uff1a l\u1ea5y \u0111\u01b0\u1ee3c kim hoa cho ph\u1eadt ch\u00e2u m\u1ed9t c\u00f9ng 800 kim t\u1ec7 . ", "m\u1eb9o : m\u1edf ra phong c\u00f9ng \u0111\u1ea1o quan . ",
				"m\u1eb9o \uff1a b\u1ea1ch l\u00e0m l\u00e0m l\u1ea5y ra Nga Mi b\u1ea3o ki\u1ebfm . ", "m\u1eb9o \uff1a \u0111\u01b0a b\u1ea1ch l\u00e0m l\u00e0m \u0111\u00ea\u0301n no\u0301i chuy\u00ea\u0323n v\u01a1\u0301i ph\u01b0\u01a1ng tr\u01b0\u01a1\u0323ng . ",
				"Ti\u00eau di\u00ea\u0323t b\u1ea1ch l\u00e0m l\u00e0m \u0111a\u0323t 2000 kim t\u1ec7 ", "m\u1eb9o \uff1a kim hoa l\u1ea5y ra ng\u1ecdc b\u1ed9i . ",
				"m\u1eb9o \uff1a kim hoa r\u1edbt b\u1ec3 ng\u1ecdc b\u1ed9i . ", "tr\u00f2 ch\u01a1i k\u1ebft th\u00fac . c\u00e1m \u01a1n b\u1ea1n \u1ee7ng h\u1ed9 gamehub.example . ",
				"b\u1ea5m ph\u00edm 0xff00004\u30016  ^ di chuy\u1ec3n sang tr\u00e1i or ph\u1ea3i , b\u1ea5m ph\u00edm 0xff00002\u30018^  \u0111\u1ec3 di chuy\u1ec3n tr\u00ean ho\u1eb7c xu\u1ed1ng d\u01b0\u1edbi . \u1edf menu c\u0169ng t\u01b0\u01a1ng t\u1ef1 . ",
				"di chuy\u1ec3n \u0111\u1ebfn ch\u1ed7 t\u01b0\u1ee3ng h\u1ea1c 0xff0000 b\u1ea5m ph\u00edm 5 ^ \u0111\u1ec3 c\u00f4ng k\u00edch . ",
				"b\u1ea5m ph\u00edm 0xff00000  = khai s\u01a1n ^ , nh\u01b0ng \u0111a\u0301nh tan ke\u0309 thu\u0300 \u01a1\u0309 xung quanh . ",
				"m\u1eb9o \uff1a b\u00e2\u0301m phi\u0301m 0xff00001 \u0111\u00ea\u0309 sd = l\u01b0u v\u00e2n ^ , Ha\u0303y s\u01b0\u0309 du\u0323ng \u0111\u00ea\u0309 t\u00e2\u0301n c\u00f4ng xa . ",
				"m\u1eb9o \uff1a li\u00ean t\u1ee5c b\u00e2\u0301m phi\u0301m \u0111\u00ea\u0309 0xff00006 s\u01b0\u0309 du\u0323ng = h\u01b0\u1edbng \u0111\u00e2m ^ , r\u00e2\u0301t h\u01b0\u0303u i\u0301ch khi xu\u00e2\u0301t hi\u00ea\u0323n nhi\u00ea\u0300u ke\u0309 \u0111i\u0323ch . ",
				"m\u1eb9o \uff1a l\u1ea5y \u0111\u01b0\u1ee3c luy\u1ec7n c\u00f4ng \u00e1o v\u1ea3i . ", "m\u1eb9o \uff1a b\u00e2\u0301m phi\u0301m m\u00ea\u0300m b\u00ean pha\u0309i l\u1ef1a ch\u1ecdn trang b\u1ecb . ", "m\u1eb9o \uff1a0xff0000 s\u01b0\u0309 du\u0323ng li\u00ean tu\u0323c phi\u0301m 1 ^ ",
				"m\u1eb9o \uff1a h\u00ea\u0323 th\u00f4\u0301ng tr\u01a1\u0323 giu\u0301p se\u0303 giu\u0301p ba\u0323n . ", "m\u1eb9o \uff1a xin m\u1eddi trang b\u1ecb . ",
				"li\u00ean t\u1ee5c b\u1ea5m ph\u00edm 1 3 l\u1ea7n , nh\u01b0ng x\u00fac ph\u00e1t kim \u01b0ng mang n\u01b0\u1edbc k\u1ef9 n\u0103ng . ",
				"m\u1eb9o \uff1a b\u1ea5m ph\u00edm 4,6 di chuy\u1ec3n sang tr\u00e1i or ph\u1ea3i , b\u1ea5m ph\u00edm 2,8 \u0111\u1ec3 di chuy\u1ec3n l\u00ean xu\u1ed1ng . t\u01b0\u01a1ng t\u1ef1 \u1edf menu c\u0169ng nh\u01b0 v\u1eady . ",
				"li\u00ean t\u1ee5c b\u1ea5m ph\u00edm 5 . ", "m\u1eb9o \uff1a qua\u0301i v\u00e2\u0323t qua m\u00f4\u0303i c\u01b0\u0309a \u1ea3i se\u0303 th\u00eam ma\u0323nh . ",
				"m\u1eb9o \uff1a s\u01b0\u0309 du\u0323ng phi\u0301m 0 \u0111\u00ea\u0309 du\u0300ng khai s\u01a1n k\u1ef9 n\u0103ng \u0111\u00ea\u0309 gia\u0309i qua\u0301 vo\u0300ng v\u00e2y cu\u0309a ke\u0309 qu\u00e2n \u0111i\u0323ch . ",
				"m\u1eb9o \uff1a game co\u0301 nhi\u00ea\u0300u ki\u0323ch ti\u0301nh . M\u00f4\u0303i map \u0111\u1ed9 kh\u00f3 t\u0103ng l\u00ean . ", "m\u1eb9o \uff1a di chuy\u00ea\u0309n \u0111\u00ea\u0301n ru\u0300i b\u00e2\u0301m phi\u0301m 5 . ",
				"m\u1eb9o \uff1a li\u00ean k\u00edch c\u00e0ng m\u1ea1nh b\u1ea1n s\u1ebd nh\u1eadn c\u00e0ng nhi\u1ec1u ti\u1ec1n . ",
				"m\u1eb9o \uff1a c\u00f3 0xff0000 ng\u1ecdn l\u1eeda m\u00e0u \u0111\u1ecf la\u0300 \u0111i\u0323a \u0111i\u00ea\u0309m ba\u0323n la\u0300m nhi\u00ea\u0323m vu\u0323 ^ . ",
				"m\u1eb9o \uff1a Du\u0300ng mp \u0111\u00ea\u0309 c\u00f3 th\u1ec3 kh\u00f4i ph\u1ee5c kh\u00ed l\u1ef1c . ", "m\u1eb9o \uff1a n\u0103\u0301m v\u01b0\u0303ng ca\u0301c thao ta\u0301c nh\u00e2n v\u00e2\u0323t . ",
				"li\u00ean t\u1ee5c b\u1ea5m ph\u00edm 0xff00002 = th\u0103ng long ^ , nh\u01b0ng \u0111\u1ed1i v\u1edbi \u0111\u1ecbch nh\u00e2n t\u1ea1o th\u00e0nh nhi\u1ec1u \u0111o\u1ea1n li\u00ean k\u00edch . ",
				"l\u00fac n\u00e0y n\u1ebfu c\u00e1i g\u00ec \u0111\u1ec1u kh\u00f4ng thao t\u00e1c s\u1ebd d\u1eabn ph\u00e1t m\u1ed9t b\u1ed9 k\u1ef9 n\u0103ng t\u1ed5 h\u1ee3p , c\u00f3 th\u1ec3 \u0111em t\u1ea5t c\u1ea3 \u0111\u1ecbch nh\u00e2n \u0111\u1ecbnh tr\u1ee5 . ",
				"b\u00e2y gi\u01a1\u0300 ba\u0323n co\u0301 th\u00ea\u0309 di chuy\u00ea\u0309n t\u01b0\u0323 do \uff01 ",
				"th\u1eed ch\u01a1i th\u1eddi gian k\u1ebft th\u00fac , k\u1ef9 n\u0103ng c\u1ea7n 0xff0000 \u1edf th\u1ef1c \u0111\u01a1n tr\u00fang tuy\u1ec3n tr\u1ea1ch h\u1ecdc t\u1eadp ^ . " }[index];
	}
}
