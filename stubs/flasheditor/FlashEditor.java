/*
 * A stand-in for the Flash editor's timeline, not the editor itself: one Swing window that draws
 * a timeline grid the way flash.timeline.TimelineController reads the screen, and answers the
 * clicks and keys that it sends (mouse press, "." and "," to step, F6, Ctrl+A, Ctrl+C,
 * Ctrl+Shift+V). It exists so that the merge jobs can run and be tested on machines without the
 * editor. An empty keyframe is drawn as a hollow dot, its mark's outline without the corners.
 *
 * Document, the same format in and out:
 *   20                 frame count; optionally "20 8 18": frames, frame width, layer height
 *   0:sky 12:sky,sun   one line a layer, top layer first: frame:objects, objects comma-separated
 *   0:                 "frame:" alone is an empty keyframe
 *
 * java flasheditor.FlashEditor doc.txt prints "first frame at X,Y" and, when it ends, the document.
 */
package flasheditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FlashEditor extends JComponent {
	private static final Color BACK = new Color(229,229,229);
	private static final Color BORDER = new Color(166,166,166);
	private static final Color SEPARATOR = new Color(214,214,214);
	private static final Color FULL = new Color(204,204,204);
	private static final Color SELECTED = new Color(10,36,106);
	private static final Color SELECTED_MARK = new Color(6,22,64);
	private static final Color PLAYHEAD = new Color(204,0,0);
	//	Whole visible frames, and the grid's top-left inside the window
	private static final int VISIBLE = 30, OX = 20, OY = 20;

	private final int frames, frameWidth, layerHeight;
	private final List<TreeMap<Integer, List<String>>> layers = new ArrayList<>();
	private int playhead, start, active;
	private List<String> selection = new ArrayList<>();
	private List<String> clipboard = new ArrayList<>();
	private JFrame window;

	private FlashEditor(String document){
		String[] lines = document.trim().split("\\R");
		String[] head = lines[0].trim().split("\\s+");
		frames = Integer.parseInt(head[0]);
		frameWidth = head.length > 1 ? Integer.parseInt(head[1]) : 8;
		layerHeight = head.length > 2 ? Integer.parseInt(head[2]) : 18;
		for(int i = 1; i < lines.length; i++){
			TreeMap<Integer, List<String>> layer = new TreeMap<>();
			for(String key : lines[i].trim().split("\\s+")){
				if(!key.isEmpty()){
					int colon = key.indexOf(':');
					layer.put(Integer.parseInt(key.substring(0, colon)), objects(key.substring(colon+1)));
				}
			}
			layers.add(layer);
		}
	}

	private static List<String> objects(String list){
		return list.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list.split(",")));
	}

	/** Opens a window on the document and returns once it is on the screen. */
	public static FlashEditor open(String document) throws Exception {
		FlashEditor editor = new FlashEditor(document);
		SwingUtilities.invokeAndWait(editor::showWindow);
		Thread.sleep(500);
		return editor;
	}

	private void showWindow(){
		setPreferredSize(new Dimension(2*OX + visibleWidth(), 2*OY + layers.size()*layerHeight + 1));
		setFocusable(true);
		addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e){
				requestFocusInWindow();
				press(e.getX(), e.getY());
			}
		});
		addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e){
				key(e);
			}
		});
		window = new JFrame("Timeline");
		window.setUndecorated(true);
		window.add(this);
		window.pack();
		window.setLocation(40, 40);
		window.setVisible(true);
		requestFocusInWindow();
	}

	/** Closes the window. */
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(window::dispose);
	}

	/** The screen point at the middle of the first frame of the top layer. */
	public Point firstFrame() throws Exception {
		Point[] point = new Point[1];
		SwingUtilities.invokeAndWait(() -> point[0] = getLocationOnScreen());
		point[0].translate(OX + 1 + frameWidth/2, OY + 1 + layerHeight/2);
		return point[0];
	}

	private int visibleWidth(){
		return VISIBLE*frameWidth + 5;
	}

	private List<String> shows(int layer, int frame){
		Map.Entry<Integer, List<String>> key = layers.get(layer).floorEntry(frame);
		return key == null || frame >= frames ? new ArrayList<>() : key.getValue();
	}

	private synchronized void press(int x, int y){
		int layer = (y - OY - 1)/layerHeight, frame = (x - OX - 1)/frameWidth;
		if(x > OX && x < OX + visibleWidth() && y > OY && layer < layers.size()){
			active = layer;
			playhead = Math.min(start + frame, frames - 1);
			selection = new ArrayList<>(shows(active, playhead));
		}
		repaintNow();
	}

	private synchronized void key(KeyEvent e){
		int code = e.getKeyCode();
		if(code == KeyEvent.VK_PERIOD || code == KeyEvent.VK_COMMA){
			playhead = Math.max(0, Math.min(frames - 1, playhead + (code == KeyEvent.VK_PERIOD ? 1 : -1)));
			if(playhead > start + VISIBLE){
				start = playhead;
			} else if(playhead < start){
				start = Math.max(0, playhead - VISIBLE + 1);
			}
		} else if(code == KeyEvent.VK_F6){
			layers.get(active).putIfAbsent(playhead, new ArrayList<>(shows(active, playhead)));
		} else if(code == KeyEvent.VK_A && e.isControlDown()){
			selection = new ArrayList<>();
			for(int layer = 0; layer < layers.size(); layer++){
				selection.addAll(shows(layer, playhead));
			}
		} else if(code == KeyEvent.VK_C && e.isControlDown()){
			clipboard = new ArrayList<>(selection);
		} else if(code == KeyEvent.VK_V && e.isControlDown() && e.isShiftDown()){
			Map.Entry<Integer, List<String>> key = layers.get(active).floorEntry(playhead);
			if(key == null){
				layers.get(active).put(playhead, new ArrayList<>(clipboard));
			} else{
				key.getValue().addAll(clipboard);
			}
		}
		repaintNow();
	}

	private void repaintNow(){
		paintImmediately(0, 0, getWidth(), getHeight());
		Toolkit.getDefaultToolkit().sync();
	}

	@Override
	protected synchronized void paintComponent(Graphics g){
		g.setColor(BACK);
		g.fillRect(0, 0, getWidth(), getHeight());
		int height = layers.size()*layerHeight;
		g.setColor(BORDER);
		g.fillRect(OX, OY, visibleWidth(), 1);
		g.fillRect(OX, OY, 1, height + 1);
		//	The last, partial cell is cut at the visible width
		g.clipRect(0, 0, OX + visibleWidth(), getHeight());
		for(int layer = 0; layer < layers.size(); layer++){
			for(int cell = 0; cell <= VISIBLE; cell++){
				int frame = start + cell, x = OX + cell*frameWidth + 1, y = OY + layer*layerHeight + 1;
				boolean selected = layer == active && frame == playhead;
				g.setColor(SEPARATOR);
				g.fillRect(x, y, frameWidth, layerHeight);
				g.setColor(selected ? SELECTED : shows(layer, frame).isEmpty() ? Color.WHITE : FULL);
				g.fillRect(x, y, frameWidth - 1, layerHeight - 1);
				List<String> key = frame < frames ? layers.get(layer).get(frame) : null;
				g.setColor(selected ? SELECTED_MARK : Color.BLACK);
				if(key != null && !key.isEmpty()){
					g.fillRect(x + 2, y + 11, 4, 4);
				} else if(key != null){
					g.fillRect(x + 3, y + 11, 2, 1);
					g.fillRect(x + 3, y + 14, 2, 1);
					g.fillRect(x + 2, y + 12, 1, 2);
					g.fillRect(x + 5, y + 12, 1, 2);
				}
			}
		}
		if(playhead >= start && playhead <= start + VISIBLE){
			g.setColor(PLAYHEAD);
			g.fillRect(OX + (playhead - start)*frameWidth + 4, OY, 1, height + 1);
		}
	}

	/** The document in the format that it was opened from. */
	public synchronized String document(){
		StringBuilder out = new StringBuilder(frames + " " + frameWidth + " " + layerHeight);
		for(TreeMap<Integer, List<String>> layer : layers){
			out.append('\n');
			for(Map.Entry<Integer, List<String>> key : layer.entrySet()){
				out.append(key.getKey()).append(':').append(String.join(",", key.getValue())).append(' ');
			}
			out.setLength(out.length() - (layer.isEmpty() ? 0 : 1));
		}
		return out.toString();
	}

	public static void main(String[] args) throws Exception {
		FlashEditor editor = open(new String(Files.readAllBytes(Paths.get(args[0]))));
		SwingUtilities.invokeAndWait(() -> editor.window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println(editor.document())));
		Point first = editor.firstFrame();
		System.out.println("first frame at " + first.x + "," + first.y);
	}
}
