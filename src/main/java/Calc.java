/*
 * Base token of a calculator expression, chained into a singly linked list through nextCalc;
 * subclasses supply copying, priority, operand count and evaluation, and each token draws as its
 * toString text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import ral.Real;

public abstract class Calc {
	protected Calc nextCalc=null;

	public abstract Calc getNewObject();
	
	/**
	 * Unlinks calc by finding its predecessor from this head; returns that predecessor, or null
	 * when calc is null, is the head itself or is absent.
	 */
	public Calc delete(Calc  calc)
	{
		if (calc==null) return null;
		Calc  current=this;
		while( !(current.nextCalc()==calc) && !(current.nextCalc()==null) ) 
		{
			current=current.nextCalc();
		}
		if (!(current.nextCalc()==null)) 
		{
			current.nextCalc=calc.nextCalc();
			return current;
		}
		else return null;
	}
	
	
	public Calc nextCalc()
	{
		return nextCalc;
	}
	
	/**
	 * Links a fresh copy of this token, not of calc, after calc and returns the copy.
	 */
	public Calc addNextCalc(Calc  calc)
	{
		Calc  newcalc=getNewObject();
		newcalc.nextCalc=calc.nextCalc;
		calc.nextCalc=newcalc;
		return newcalc;
	}
	
	public Calc addFirstCalc(Calc  calc)
	{
		Calc  newcalc=getNewObject();
		newcalc.nextCalc=calc;
		return newcalc;
	}
	
	public void draw(Graphics g, int x, int y)
	{
		g.drawString(this.toString(), x, y, Graphics.TOP | Graphics.LEFT);
	}
	
	public int getWidth(Graphics g)
	{
		return g.getFont().stringWidth(this.toString());
	}
	
	public int getHeight(Graphics g)
	{
		return g.getFont().getHeight();
	}
	public abstract int 		getEvalPriority();
	public abstract int			  numOfParameters();
	public abstract Real		  eval(Vector parameters);
	
}
