package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Static state machines for the startup splash and the exit intro, driven by per-frame update and
 * render calls. update moves through states 0, 1, 2 and 4 and returns 0 while running. It returns
 * 1 when next is pressed (music will start), 2 when skip is pressed (no music), and 3 once 6000 ms
 * have passed in state 4. Key flags set by requestNext and requestSkip are cleared at the end of
 * every update call. updateIntro does not clear them, only reads them. updateIntro and renderIntro
 * form a separate flow that loads two images and waits for a key.
 */
public final class SplashScreen {
	private static boolean nextPressed;
	private static boolean skipPressed;
	private static Sprite softImage;
	private static Sprite lastImage;
	private static int[] offsets = new int[2];
	private static boolean linkRequested = false;
	private static boolean pausedFlag = false;
	private static Sprite gameLogo;
	private static Sprite starImage;
	private static Sprite soundIcon;
	private static Sprite[] frames;
	private static String[] resourcePaths;

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		resourcePaths = new String[]{ "/standard/cmcc.png", 
				"/standard/sp.png", "/standard/cp.png" };
	}
	
	public static void requestNext() {
		nextPressed = true;
	}
	
	public static void requestSkip() {
		skipPressed = true;
	}
	
	public static void requestLink() {
		linkRequested = true;
	}
	
	private static int loadIndex;
	private static int elapsedMs;
	private static Player music;
	private static boolean musicPending;
	/**
	 * Maps each 2000 ms slot of state 4 to a splash frame.
	 */
	private static int[] frameMap = new int[] { 0, 1, 2 };
	
	private static void setOffsets(int soft, int last) {
		offsets[0] = soft;
		offsets[1] = last;
	}
	
	private static void drawOverlay(Painter g, int width, int height) {
		if (softImage != null) {
			g.setClip(0, height - 17, width, 17);
			// The overlay band is 17 pixels high; an offset of n shifts the image up by n * 17,
			// showing its n-th band. Offset 0 draws it below the band, so nothing shows.
			g.drawImage(softImage, 0, height - offsets[0] * 17, 20);
			g.drawImage(softImage, width, height - offsets[1] * 17, 24);
			g.setClip(0, 0, width, height);
		}
	}
	
	private static long lastTime;
	private static long now;
	private static long deltaMs;
	private static int state = 0;
	private static int introState = 0;
	
	public static int update() {
		int exitCode = 0;

		now = System.currentTimeMillis();
		deltaMs = now - lastTime;

		// lastTime starts at 0, so the first delta is huge; capping at 100 ms keeps any stall from
		// skipping more than 100 ms of timing.
		if (deltaMs > 100) {
			deltaMs = 100;
		}

		switch (state) {
			case 0:
				frames = new Sprite[resourcePaths.length];
				
				String s = "/standard/star.png";
				starImage = Sprite.create(Platform.openResource(s));
				s = "/standard/soft.png";
				softImage = Sprite.create(Platform.openResource(s));
				s = "/standard/gamelogo.png";
				gameLogo = Sprite.create(Platform.openResource(s));
				s = "/standard/sound.png";
				soundIcon = Sprite.create(Platform.openResource(s));
				
				loadIndex = 0;
				elapsedMs = 0;
				state = 1;
				break;
			case 1:
				if (loadIndex < frames.length) {
					frames[loadIndex] = Sprite.create(Platform.openResource(resourcePaths[loadIndex]));
					loadIndex++;
				} else {
					// The post-increment runs player creation once. With 3 frames, calls 1 to 3
					// load frames and call 4 builds the player. Call 5 moves to state 2, even if
					// creation failed and music stayed null.
					if (music == null && loadIndex++ == frames.length) {
						try {
							music = Manager.createPlayer(Runtime.getRuntime()
									.getClass().getResourceAsStream("/standard/sound.mid"), 
									"audio/midi");
							music.realize();
							music.prefetch();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						state = 2;
						// Shows the first and second bands of the soft-key image while waiting for
						// a key.
						setOffsets(1, 2);
					}
				}
				break;
			case 2:
				if (nextPressed) {
					musicPending = true;
					state = 4;
					setOffsets(0, 0);
					exitCode = 1;
				} else if (skipPressed) {
					musicPending = false;
					state = 4;
					setOffsets(0, 0);
					exitCode = 2;
				}
				break;
			case 4:
				if (musicPending && music != null) {
					try {
						music.start();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					musicPending = false;
				}
				elapsedMs += deltaMs;
				// 6000 ms covers the three 2000 ms slots of frameMap; once it is passed, every
				// later call returns 3.
				if (elapsedMs > 6000) {
					System.gc();
					exitCode = 3;
				}
				break;
		}
		
		lastTime = now;
		nextPressed = false;
		skipPressed = false;
		return exitCode;
	}

	/**
	 * Needs frames to exist, which happens once update has run state 0.
	 */
	public static void release() {
		softImage = null;
		gameLogo = null;
		soundIcon = null;
		starImage = null;
		for (int i = 0; i < frames.length; i++) {
			frames[i] = null;
		}
		frames = null;
		if (music != null) {
			music.close();
		}
		music = null;
	}

	public static void render(Painter g, int width, int height) {
		int cx = width >> 1;
		int cy = height >> 1;
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		
		switch (state) {
			// Case 2 falls through to case 1, so the sound icon is added on top of the logo and
			// star.
			case 2:
				g.drawImage(soundIcon, cx, height - 17, 33);
			case 1:
				g.drawImage(gameLogo, cx, cy - 10, 33);
				g.drawImage(starImage, cx, cy, 17);
				break;
			case 4:
				// The < 6000 guard keeps elapsedMs / 2000 at 0, 1 or 2, in bounds for frameMap;
				// slot 1 gets a white background.
				if (elapsedMs < 6000) {
					if (elapsedMs / 2000 == 1) {
						g.setRgb(255, 255, 255);
						g.fillRect(0, 0, width, height);
					}
					g.drawImage(frames[frameMap[elapsedMs / 2000]], cx, cy, 3);
				}
				break;
		}
		
		drawOverlay(g, width, height);
	}

	/**
	 * Returns 1 while the intro is showing and 0 once a key is read. Next also sets linkRequested
	 * for openLink, and skip doesn't.
	 */
	public static int updateIntro(boolean longLoad) {
		switch (introState) {
			case 0:
				String s = "/standard/soft.png";
				softImage = Sprite.create(Platform.openResource(s));
				s = "/standard/last.png";
				lastImage = Sprite.create(Platform.openResource(s));
				introState = 1;
				setOffsets(3, 4);
				break;
			case 1:
				if (nextPressed) {
					linkRequested = true;
					clearIntroImages();
					return 0;
				}
				if (skipPressed) {
					clearIntroImages();
					return 0;
				}
				break;
		}
		return 1;
	}

	public static void renderIntro(Painter g, int width, int height) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		
		switch (introState) {
			case 1:
				if (lastImage != null) {
					// Draws three centred text lines, two, one and zero font heights above the
					// vertical middle.
					g.drawImage(lastImage, width >> 1, 0, 17);
					g.setRgb(255, 255, 255);
					g.setFont(0);
					
					g.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", width >> 1, 
							(height >> 1) - (Painter.getFontHeight(0) * 2), 17);
					g.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", width >> 1, 
							(height >> 1) - Painter.getFontHeight(0), 17);
					g.drawString("wap.gamesite.example", width >> 1,
							(height >> 1), 17);
				}
				drawOverlay(g, width, height);
				break;
		}
	}

	/**
	 * Does nothing unless requestLink or a next press in the intro set the flag; a failed platform
	 * request is only printed.
	 */
	public static void openLink(MIDlet midlet) {
		if (linkRequested) {
			try {
				String url = "http://portal.example/gamecms/go/jpgd";
				midlet.platformRequest(url);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void clearIntroImages() {
		lastImage = null;
		softImage = null;
	}
}
