/*
 * Parenthesis token: eval passes its single operand through unchanged, and CalcTreeNode recognises
 * '(' and ')' by toString to open and close groups.
 */
import java.util.Vector;

import ral.Real;

public class CalcParenthese extends Calc {
	protected String s=null;
	protected char   cs=':';
	
	public   CalcParenthese(char c) 
	{
		super();
		if (c=='(') s="(";
		else if (c==')') s=")";
		cs=c;
	}
	
	public Calc getNewObject()
	{
		return new CalcParenthese(cs);
	}
	
	public int getEvalPriority()
	{
		return 1;
	}
	
    public int			  numOfParameters()
    {
    	return 1;
    }
    
    public Real		  eval(Vector parameters)
    {
		if (parameters!=null && parameters.size()==1) return (Real)parameters.elementAt(0);
    	else return null;
    }
    
	public String toString()
	{
		return s;
	}
}
