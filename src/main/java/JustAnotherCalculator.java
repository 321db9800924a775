/*
 * MIDlet that shows a JACanvas and adds six commands with itself as listener. commandAction maps
 * '=', 'mode' and ')/del' to key codes -5, -6 and -7 passed to the canvas's keyPressed, while the
 * stat commands call purgestat or toggle statmode and repaint.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class JustAnotherCalculator extends MIDlet 
	implements CommandListener{
	
	/**
	 * Four commands share type EXIT and priority 1; commandAction tells them apart by object
	 * identity, not by type.
	 */
	private final Command modeCommand		 = new Command("mode", Command.EXIT, 1);
	private final Command exitCommand		 = new Command("exit", Command.EXIT, 1);
	private final Command delstat			 = new Command("purge stat", Command.EXIT, 1);
	private final Command statmode			 = new Command("stat on/off", Command.EXIT, 1);
	private final Command deleteCommand		 = new Command(")/del", Command.BACK, 2);
	private final Command okCommand			 = new Command("=", Command.OK, 3);
	
	private JACanvas jacanvas;
	
	public JustAnotherCalculator() {
		jacanvas=new JACanvas(modeCommand, deleteCommand, this);
		Display.getDisplay(this).setCurrent(jacanvas);
		
		jacanvas.addCommand(modeCommand);
		jacanvas.addCommand(exitCommand);
		jacanvas.addCommand(delstat);
		jacanvas.addCommand(statmode);
		jacanvas.addCommand(deleteCommand);
		jacanvas.addCommand(okCommand);
		
		jacanvas.setCommandListener(this);
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable s) {
		if (c == exitCommand) {
			// destroyApp is called here because the platform does not call it after
			// notifyDestroyed.
			destroyApp(false);
			notifyDestroyed();
		} else if (c == okCommand) {
			jacanvas.keyPressed(-5);
		} else if (c == modeCommand) {
			jacanvas.keyPressed(-6);
		}else if (c == deleteCommand) {
			jacanvas.keyPressed(-7);
		}else if (c == delstat) {
			jacanvas.purgestat();
		}else if (c == statmode) {
			jacanvas.statmode=!jacanvas.statmode;
			jacanvas.repaint();
		}
	}

}
