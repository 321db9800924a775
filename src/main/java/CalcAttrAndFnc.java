/*
 * A named value or user function: with no parameters it holds the Real r, otherwise func heads a
 * token list where tokens named X and Y stand for the first and second argument. eval writes the
 * arguments into those tokens, then rebuilds a tree from copies of the list with CalcTreeNode and
 * evaluates it.
 */
import java.util.Vector;

import ral.Real;

public class CalcAttrAndFnc extends Calc {
	protected  Real			        r=null;
	protected  String				name=null;
	protected  int					numOfParameters=0;
	protected  Calc	                func=null;
	
	public   CalcAttrAndFnc(Real r, String name) 
	{
		super();
		this.r=new Real(r);
		this.name=name;
	}
	
	public   CalcAttrAndFnc(long r, String name) 
	{
		super();
		this.r=new Real(r);
		this.name=name;
	}
	
	public CalcAttrAndFnc (String name, Calc	func, int numOfParameters)
	{
		super();
		this.name=name;
		this.numOfParameters=numOfParameters;
		if (numOfParameters==0)
		{
			this.r=func.eval(null);
		}
		else this.func=func;
	}
	
	/**
	 * Shares the same r and func objects with attr rather than copying them.
	 */
	public CalcAttrAndFnc(CalcAttrAndFnc attr)
	{
		super();
		this.r=attr.r;
		this.name=attr.name;
		this.numOfParameters=attr.numOfParameters;
		this.func=attr.func;
	}
	
	public Calc getNewObject()
	{
		return new CalcAttrAndFnc(this);
	}
	
	public Calc getFunc(){
		return this.func;
	}
	
	public int getEvalPriority()
	{
		return 1;
	}
	
	/**
	 * Refuses a definition whose list contains a token with this object's own name, returning -1;
	 * otherwise stores ca and returns 1, or 0 when ca is null.
	 */
	public int		assignCalc(Calc ca)
	{
		Calc currentCalc=ca;
		while(currentCalc!=null)
		{
			if (currentCalc.toString().equals(name)) return -1;
			else currentCalc=currentCalc.nextCalc();
		}
		this.func=ca;
		if (ca==null) return 0;
		else return 1;
	}
	
	public void		assignr(Real to)
	{
		this.r.assign(to);
	}
	
    public int			  numOfParameters()
    {
    	return numOfParameters;
    }
    
    public Real		  eval(Vector parameters)
    {
    	Real r=null;
    	if (parameters==null && numOfParameters==0) return new Real(this.r);
    	if (parameters!=null && parameters.size()==numOfParameters)
    	{
    		if (numOfParameters==0) return new Real(this.r);
    		else 
    		{
				Calc tempCalc=this.func;
    			while(tempCalc!=null)
    			{
    				// Writes into the list's own tokens before any copying; the copies made below
    				// by getNewObject share their r, so the tree sees these values.
    				if (tempCalc.toString().equals("X")) ((CalcAttrAndFnc)tempCalc).assignr((Real)parameters.elementAt(0));
    				if (tempCalc.toString().equals("Y"))
    				{
    					if (numOfParameters>=2) ((CalcAttrAndFnc)tempCalc).assignr((Real)parameters.elementAt(1));
    				}
	    			tempCalc=tempCalc.nextCalc();
    			}
    			CalcTreeNode equationTreeBottomLeft=null;
    			Calc calc=null;
    			if (this.func!=null) calc=this.func.nextCalc();
    			try
    			{
	    			// An exception while building or evaluating, such as func being null, leaves
	    			// the tree null and eval returns null.
	    			equationTreeBottomLeft = new CalcTreeNode(null, null, this.func.getNewObject());
					while(calc!=null && equationTreeBottomLeft!=null) 
					{
						equationTreeBottomLeft=equationTreeBottomLeft.addCalcToTree(calc.getNewObject());
    					calc=calc.nextCalc();
    				}
    				if (equationTreeBottomLeft!=null) 
    				{
    					calc=null;
	    				r=equationTreeBottomLeft.wholeTreeEval();
    				}
    			}
    			catch (Exception e)
    			{
    				equationTreeBottomLeft=null;
    			}
    			if (equationTreeBottomLeft==null) return null;
    			if (calc==null && r!=null) return r;
		    }   			
    	}
		return null;
    }	
    
    public Real		  getReal()
    {
    	return r;
    }

	public String toString()
	{
		return name;
	}

}
