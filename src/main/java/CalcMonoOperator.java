/*
 * Unary function token of priority 2; eval matches the operator name and transforms its single
 * Real operand in place, returning it, or returns null for an unknown name or a wrong operand
 * count.
 */
import java.util.Vector;

import ral.Real;

public class CalcMonoOperator extends Calc {
	protected  String operator=null;
	protected int		evalpriority=2;
	
	public   CalcMonoOperator(String operator) 
	{
		super();
		this.operator=operator;
	}
	
	public Calc getNewObject()
	{
		return new CalcMonoOperator(operator);
	}
	
	public int getEvalPriority()
	{
		return evalpriority;
	}
	
    public int			  numOfParameters()
    {
    	return 1;
    }
    
    public Real		  eval(Vector parameters)
    {
		if (parameters==null || parameters.size()!=1) return null;
    	Real a=(Real)parameters.elementAt(0);
    	if (operator.equals("sin")){
    		a.sin();
    		return a;
    	}
    	if (operator.equals("cos")){
    		a.cos();
    		return a;
    	}
    	if (operator.equals("tan")){
    		a.tan();
    		return a;
    	}
		if (operator.equals("asin")){
    		a.asin();
    		return a;
    	}
    	if (operator.equals("acos")){
    		a.acos();
    		return a;
    	}
    	if (operator.equals("atan")){
    		a.atan();
    		return a;
    	}
		if (operator.equals("sinh")){
    		a.sinh();
    		return a;
    	}
    	if (operator.equals("cosh")){
    		a.cosh();
    		return a;
    	}
    	if (operator.equals("tanh")){
    		a.tanh();
    		return a;
    	}
		if (operator.equals("asinh")){
    		a.asinh();
    		return a;
    	}
    	if (operator.equals("acosh")){
    		a.acosh();
    		return a;
    	}
    	if (operator.equals("atanh")){
    		a.atanh();
    		return a;
    	}
    	if (operator.equals("e^")){
    		a.exp();
    		return a;
    	}
    	if (operator.equals("ln")){
    		a.ln();
    		return a;
    	}
    	if (operator.equals("lg")){
    		// Base-10 logarithm as ln(a)/ln(10); an argument of exactly 1 is set to 0 directly,
    		// giving an exact zero.
    		if (a.equalTo(1)) a.assign(0);
	    	else
	    	{
	    		a.ln();
	    		Real b=new Real(10);
	    		b.ln();
	    		a.div(b);
	    	}
    		return a;
    	}
		// Same scheme with base 2: for a=8, ln 8 / ln 2 gives 3.
		if (operator.equals("l2g")){
    		if (a.equalTo(1)) a.assign(0);
	    	else
	    	{
	    		a.ln();
	    		Real b=new Real(2);
	    		b.ln();
	    		a.div(b);
	    	}
    		return a;
    	}
    	// 10^a is computed as exp(a·ln 10); for a=2, exp(2×2.302585…) gives 100.
    	if (operator.equals("10^")){
    		Real b=new Real(10);
    		b.ln();
    		a.mul(b);
    		a.exp();
    		return a;
    	}
    	if (operator.equals("2^")){
    		Real b=new Real(2);
    		b.ln();
    		a.mul(b);
    		a.exp();
    		return a;
    	}
    	// Unlike the other cases this returns a new Real holding 1 divided by a and leaves the
    	// operand unchanged.
    	if (operator.equals("1/")){
    		Real b=new Real(1);
    		b.div(a);
    		return b;
    	}
    	if (operator.equals("^2")){
    		// Squares by multiplying a with a separate copy of itself.
    		a.mul(new Real(a));
    		return a;
    	}
		if (operator.equals("sqrt")){
    		a.sqrt();
    		return a;
    	}
    	return null;
    }
    
	public String toString()
	{
		return operator;
	}

}
