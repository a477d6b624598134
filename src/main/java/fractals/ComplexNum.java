/*
 * Immutable complex number whose operations each return a new instance, used as the value iterated
 * by the fractal renderers.
 */
package fractals;

public class ComplexNum {

	private double y;
	private double x;

	public ComplexNum(double x, double y) {
		this.y = y;
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public double getX() {
		return x;
	}

	/**
	 * (x + iy)² expands to x² − y² for the real part and 2xy for the imaginary part.
	 */
	public ComplexNum square() {
		return new ComplexNum(x * x - y * y, (y * x) + (x * y));
	}

	// Returns the modulus, compared against an escape radius of 2
	public double modulus(){
		return Math.sqrt(x*x + y*y);
	}
	
	public ComplexNum add(ComplexNum other){
		return new ComplexNum(other.getX() + this.x, other.getY() + this.y);
	}
	
}
