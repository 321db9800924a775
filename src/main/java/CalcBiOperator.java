/*
 * Binary operator token whose eval applies the named operation to the first operand in place,
 * passing the second, and returns that first operand; an unknown name gives null.
 */
import java.util.Vector;

import ral.Real;

public class CalcBiOperator extends Calc {
	protected  String operator=null;
	/**
	 * Priority ranks binding in CalcTreeNode: + and - get 5, x, / and mod get 4, and any other
	 * operator such as ^ keeps 3, so a lower number binds more tightly.
	 */
	protected int		evalpriority=3;
	
	public   CalcBiOperator(String operator) 
	{
		super();
		this.operator=operator;
		if (operator.equals("+") || operator.equals("-")) evalpriority=5;
		else if (operator.equals("x") || operator.equals("/") || operator.equals("mod")) evalpriority=4;
	}
	
	public Calc getNewObject()
	{
		return new CalcBiOperator(operator);
	}
	
	public int getEvalPriority()
	{
		return evalpriority;
	}
	
    public int			  numOfParameters()
    {
    	return 2;
    }
    
    public Real		  eval(Vector parameters)
    {
		if (parameters==null || parameters.size()!=2) return null;
    	Real a=(Real)parameters.elementAt(0);
    	Real b=(Real)parameters.elementAt(1);
    	if (operator.equals("+")){
    		a.add(b);
    		return a;
    	}
    	if (operator.equals("-")){
    		a.sub(b);
    		return a;
    	}
    	if (operator.equals("x")){
    		a.mul(b);
    		return a;
    	}
    	if (operator.equals("/")){
    		a.div(b);
    		return a;
    	}
    	if (operator.equals("mod")){
    		a.mod(b);
    		return a;
    	}
    	if (operator.equals("nroot")){
    		a.nroot(b);
    		return a;
    	}
		if (operator.equals("^")){
    		a.pow(b);
    		return a;
    	}
    	if (operator.equals("hypot")){
    		a.hypot(b);
    		return a;
    	}
		return null;
    }
    
	public String toString()
	{
		return operator;
	}

}
