/*
 * Creates one instance of a ReleaseInfo subclass and shows its values in one of two forms: printed
 * lines or a Swing window. values() turns the getters into label and value pairs in one fixed
 * order, and both views walk that same list.
 */
package com.lanbelor.releaseinfo.licensing;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the release values of a ReleaseInfo class, as text or in a window.
 */
public class JReleaseInfoViewer {

	private final ReleaseInfo info;

	public JReleaseInfoViewer(Class<? extends ReleaseInfo> infoClass) throws ReflectiveOperationException {
		// Needs a concrete class with an accessible no-argument constructor. Otherwise a
		// ReflectiveOperationException such as InstantiationException or IllegalAccessException
		// reaches the caller.
		info = infoClass.getDeclaredConstructor().newInstance();
	}

	private String[][] values() {
		// The getters are called anew on every call, so each view shows the values of that moment.
		return new String[][] {
			{ "Project", info.getProject() },
			{ "Version", info.getVersion() },
			{ "Build number", info.getBuildNumber() },
			{ "Build date", String.valueOf(info.getBuildDate()) },
			{ "Build time stamp", info.getBuildTimeStamp() },
			{ "Company", info.getCompany() },
			{ "Copyright", info.getCopyright() },
			{ "Mail", info.getMail() },
			{ "Home", info.getHome() },
			{ "Build host", info.getBuildHost() } };
	}

	/**
	 * Prints the release values to standard output, one per line.
	 */
	public void showText() {
		for (String[] value : values()) {
			System.out.println(value[0] + ": " + value[1]);
		}
	}

	/**
	 * Shows the release values in a window that closes with its button.
	 */
	public void showInfo() {
		// The window is built later on the Swing event thread, so this method returns before it
		// exists.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Release info - " + info.getProject());
			// Disposing rather than exiting keeps the rest of the JVM running when the window
			// closes.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			// Zero rows means any number of rows in two columns: labels left, values right.
			JPanel grid = new JPanel(new GridLayout(0, 2, 12, 4));
			grid.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
			for (String[] value : values()) {
				grid.add(new JLabel(value[0] + ":"));
				grid.add(new JLabel(value[1]));
			}
			JButton close = new JButton("Close");
			close.addActionListener(e -> frame.dispose());
			JPanel buttons = new JPanel();
			buttons.add(close);
			frame.add(grid, BorderLayout.CENTER);
			frame.add(buttons, BorderLayout.SOUTH);
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}
}
