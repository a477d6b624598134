package fractals;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComplexNumTest {

	@Test
	public void squareAddAndModulusAgainstTheEscapeRadius() {
		// (1 + 2i)² = 1 + 4i - 4 = -3 + 4i; adding 0.5 - i gives -2.5 + 3i.
		ComplexNum square = new ComplexNum(1, 2).square();
		assertEquals(-3, square.getX(), 0);
		assertEquals(4, square.getY(), 0);

		ComplexNum sum = square.add(new ComplexNum(0.5, -1));
		assertEquals(-2.5, sum.getX(), 0);
		assertEquals(3, sum.getY(), 0);

		// the modulus, not its square, is what the renders compare with the escape radius 2
		assertEquals(5, new ComplexNum(3, 4).modulus(), 0);
	}
}
