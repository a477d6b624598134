/*
 * Shows the Julia set for one fixed complex constant in its own frame. The constructor lays out
 * the frame, shows it and renders once, then starts a thread that polls the render panel's size
 * about every millisecond. A size change re-renders through update; otherwise the last image is
 * redrawn. Each render maps every pixel into a fixed region of the plane and colours it by how
 * many steps of z² + c pass before the modulus reaches 2.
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
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JuliaWindow extends JFrame implements MouseListener,
		ActionListener, Runnable {

	private int iterations = 200;
	private int default_height;
	private int default_width;
	/**
	 * The constant c, added after each squaring in render.
	 */
	private ComplexNum number;
	/**
	 * Panel Graphics cached for the polling thread's redraws; update replaces it before each
	 * render.
	 */
	private Graphics g;

	private JPanel render_panel = new JPanel();
	private JPanel settings_panel = new JPanel();
	private BufferedImage image;
	private JLabel iter_label = new JLabel("Iterations");
	private JTextField text_field = new JTextField(10);
	private JLabel point_label = new JLabel("0 0");
	private JButton save =new JButton("Save as favorite");
	public JuliaWindow(ComplexNum number) {
		this.number =number;
		init();
		resize();
	}

	public void init() {
		BorderLayout layout = new BorderLayout();
		setSize(1000, 800);

		render_panel.addMouseListener(this);

		setLayout(layout);
		add(render_panel, BorderLayout.CENTER);
		add(settings_panel, BorderLayout.SOUTH);

		settings_panel.setLayout(new BoxLayout(settings_panel,
				BoxLayout.Y_AXIS));
		settings_panel.add(save);
		text_field.setMaximumSize(new Dimension(100, 20));
		settings_panel.setMaximumSize(new Dimension(100, 800));

		save.addActionListener(this);
		// Disposing makes isDisplayable false, which ends the polling loop in run.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		g = render_panel.getGraphics();
		render(g);

		(new Thread(this)).start();
	}

	public void update(int iterations) {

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
		// Both sides are at least 1 because BufferedImage rejects zero sizes, as when the panel
		// has not been laid out yet.
		image = new BufferedImage(Math.max(1, render_panel.getWidth()),
				Math.max(1, render_panel.getHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics g2 = image.createGraphics();

		int div = 0;
		for (int i = 0; i < render_panel.getHeight(); i++)
			for (int j = 0; j < render_panel.getWidth(); j++) {
				// Real part spans -2 to 2 across the width and imaginary -1.6 to 1.6 down the
				// height; with width 1000, column 500 gives -2 + 0.004 × 500 = 0.
				ComplexNum complex = new ComplexNum(-2d + (4d / render_panel
						.getWidth()) * j, -1.6 + (3.2 / render_panel
						.getHeight()) * i);

				// implement julia set for the fixed constant
				ComplexNum buff = complex;

				for (int z = 0; z < iterations; z++) {
					// div ends as the step where the modulus first reaches 2, or as iterations − 1
					// if the point never escapes.
					div = z;
					if (buff.modulus() >= 2)
						break;
					buff = buff.square();
					buff = buff.add(number);

				}
				Color color;
				// Red and green follow sin(π × div / iterations), peaking when div is half the
				// count; blue uses integer division, so at 200 iterations 255 / 200 = 1 and blue
				// is 255 − div.
				color = new Color((int) (255 * Math.sin(Math.PI / iterations
						* div)), (int) (255 * Math.sin(Math.PI / iterations
						* div)), 255 - (255 / iterations * div));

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
		
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(save)){
			  try {
				// The name carries the current time in milliseconds, and the file goes to the
				// working directory.
				ImageIO.write(image, "png", new File("image"+System.currentTimeMillis()+".png"));
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "The image could not be saved: " + e1.getMessage());
			}
		}
	}

	@Override
	public void run() {
		while (isDisplayable()) {

			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (default_height != render_panel.getHeight()
					|| default_width != render_panel.getWidth()) {
				resize();
				update(iterations);
			} else {

				repaintImage();
			}
		}
	}
	

}
