/*
 * Mode-label token kept out of lists and evaluation: it cannot be copied, adding it returns calc
 * unchanged, and eval always yields null.
 */
import java.util.Vector;

import ral.Real;

public class CalcMode extends Calc {
	private String mode=null;
	
	public   CalcMode(String mode) 
	{
		super();
		this.mode=mode;
	}
	
	public Calc getNewObject()
	{
		return null;
	}
	public Calc addNextCalc(Calc  calc)
	{
		return calc;
	}
	
	public Calc addFirstCalc(Calc  calc)
	{
		return calc;
	}
	public int getEvalPriority()
	{
		return -1;
	}
	
    public int			  numOfParameters()
    {
    	return 1;
    }
    
    public Real		  eval(Vector parameters)
    {
    	return null;
    }
    
	public String toString()
	{
		return mode;
	}

}
