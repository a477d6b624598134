/*
 * Interactive Mandelbrot viewer and program entry point. It renders the region held in the four
 * border fields, iterating z² + c with c as each pixel's own point. A background thread polls
 * about every millisecond, re-rendering when the panel's size changes and otherwise redrawing the
 * last image plus any drag rectangle in red. Releasing a drag makes the selected rectangle the new
 * region, the Update button re-renders with the typed iteration count, and a click opens a Julia
 * window for the clicked point.
 */
package fractals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Window extends JFrame implements MouseListener, ActionListener,
		Runnable, MouseMotionListener {

	private int iterations = 200;
	private int default_height;
	private int default_width;
	private Graphics g;

	private JPanel render_panel = new JPanel();
	private JPanel settings_panel = new JPanel();
	private BufferedImage image;
	private JLabel iter_label = new JLabel("Iterations");
	private JTextField text_field = new JTextField(10);
	private JLabel point_label = new JLabel("0 0");
	private JButton update = new JButton("Update");
	
	/**
	 * Start corner of a drag, fixed by the first drag event.
	 */
	private int mouse_x;
	private int mouse_y;
	private int mouse_x_2;
	private int mouse_y_2;
	private boolean mousePressed=false;
	
	/**
	 * The left fields give the point at the top-left pixel and the right fields the far corner;
	 * init sets -2 to 2 by -1.6 to 1.6.
	 */
	private double border_real_left ;
	private double border_image_left ;
	
	private double border_real_right ;
	private double border_image_right ;

	public Window() {
		init();
		resize();
	}

	public void init() {
		
		border_image_left = -1.6;
		border_real_left = -2d;
		border_image_right = 1.6;
		border_real_right = 2d;
		
		BorderLayout layout = new BorderLayout();
		setSize(1000, 800);

		render_panel.addMouseListener(this);
		render_panel.addMouseMotionListener(this);
		
		setLayout(layout);
		add(render_panel, BorderLayout.CENTER);
		add(settings_panel, BorderLayout.SOUTH);

		settings_panel.setLayout(new BoxLayout(settings_panel,
				BoxLayout.Y_AXIS));
		settings_panel.add(iter_label);
		text_field.setText(String.valueOf(iterations));
		settings_panel.add(text_field);
		settings_panel.add(point_label);
		settings_panel.add(update);
		text_field.setMaximumSize(new Dimension(100, 20));
		settings_panel.setMaximumSize(new Dimension(100, 800));

		update.addActionListener(this);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
		g = render_panel.getGraphics();
		render(g);

		(new Thread(this)).start();
	}

	/**
	 * Synchronized, so a resize-triggered render from the polling thread and one from the button
	 * or a finished drag run one after another.
	 */
	public synchronized void update(int iterations) {

		g = render_panel.getGraphics();
		this.iterations = iterations;

		render(g);
	}

	public void repaintImage() {
		g.drawImage(image, 0, 0, null);
	}

	public void resize() {
		default_height = render_panel.getHeight();
		default_width = render_panel.getWidth();
	}

	public void render(Graphics g) {
		image = new BufferedImage(Math.max(1, render_panel.getWidth()),
				Math.max(1, render_panel.getHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics g2 = image.createGraphics();

		int div = 0;
		for (int i = 0; i < render_panel.getHeight(); i++)
			for (int j = 0; j < render_panel.getWidth(); j++) {
				// Each pixel maps linearly from the left borders by span divided by panel size;
				// with span 4 and width 1000, column 250 gives -2 + 0.004 × 250 = -1.
				ComplexNum complex = new ComplexNum(border_real_left+(Math.abs(border_real_left-border_real_right) / render_panel
						.getWidth()) * j, border_image_left+(Math.abs(border_image_left-border_image_right) / render_panel
						.getHeight()) * i);

				// implement mandelbrot
				ComplexNum buff = complex;

				for (int z = 0; z < iterations; z++) {
					div = z;
					if (buff.modulus() >= 2)
						break;
					buff = buff.square();
					// Adding the pixel's own point, rather than a fixed constant, gives the
					// Mandelbrot set.
					buff = buff.add(complex);

				}
				Color color;
				// Max keeps the integer division off zero; at 200 iterations blue is 255 − div.
				color = new Color((int) (255 * Math.sin(Math.PI / iterations
						* div)), (int) (255 * Math.sin(Math.PI / iterations
						* div)), 255 - (255 / Math.max(iterations, 1) * div));

				g2.setColor(color);
				g2.fillRect(j, i, 1, 1);

			}
		g2.dispose();

		g.drawImage(image, 0, 0, null);
	}

	public static void main(String[] args) {
		new Window();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Uses the same pixel-to-plane mapping as render, so the label and the Julia constant
		// match the clicked pixel of the current view.
		int y = e.getY();
		int x = e.getX();
		 point_label.setText((border_real_left+(Math.abs(border_real_left - border_real_right) / render_panel.getWidth()) * x)+" + "+(border_image_left +( Math.abs(border_image_left - border_image_right) / render_panel.getHeight()) * y) +"i");
		new JuliaWindow(new ComplexNum(border_real_left+(Math.abs(border_real_left - border_real_right) / render_panel.getWidth()) * x, border_image_left +( Math.abs(border_image_left - border_image_right) / render_panel.getHeight()) * y));
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Only mouseDragged sets the flag, so a plain click never zooms.
		if (mousePressed){
			mousePressed=false;
			// The release point, in the panel's own coordinates, becomes the far corner of the selection.
			mouse_x_2 = e.getX();
			mouse_y_2 = e.getY();

			// The spans are measured before the left borders move; the right borders lie the
			// selection's width and height beyond the new left borders.
			double real_span = Math.abs(border_real_left - border_real_right);
			double image_span = Math.abs(border_image_left - border_image_right);
			border_real_left += (real_span / render_panel.getWidth()) * mouse_x;
			border_image_left += (image_span / render_panel.getHeight()) * mouse_y;

			border_real_right = border_real_left + (real_span / render_panel.getWidth()) * (mouse_x_2 - mouse_x);
			border_image_right = border_image_left + (image_span / render_panel.getHeight()) * (mouse_y_2 - mouse_y);

			// Worked zoom: span 4 over width 1000 with left at -2, dragging from x 250 to x 750
			// gives left -1 and right -1 + 0.004 × 500 = 1.
			update(Integer.valueOf(text_field.getText()));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(update)) {
			// Text that is not an integer makes Integer.valueOf throw NumberFormatException, so
			// nothing re-renders.
			update(Integer.valueOf(text_field.getText()));
		
		}
	}

	@Override
	public void run() {
		// Never exits on its own; EXIT_ON_CLOSE ends the process when the frame closes.
		while (true) {

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The stored size stays zero until resize first runs, so a panel that is already laid
			// out triggers a render on the first pass.
			if (default_height != render_panel.getHeight()
					|| default_width != render_panel.getWidth()) {
				resize();
				// Resizing re-renders with the iteration count that was last rendered, whatever the
				// text field holds.
				update(iterations);
			} else {
				repaintImage();
				g.setColor(Color.RED);
				if (mousePressed){
				   // Drawn after the image is repainted, so it appears on top of it.
				   g.drawRect(mouse_x, mouse_y, mouse_x_2-mouse_x, mouse_y_2-mouse_y);
				}
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// The first drag event after a release only fixes the start corner; later events move the
		// far corner.
		if (!mousePressed){
			mouse_x = e.getX();
			mouse_y = e.getY();
			mousePressed=true;
		}else{
			mouse_x_2 = e.getX() ;
			mouse_y_2 = e.getY() ;
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		
	}

}
