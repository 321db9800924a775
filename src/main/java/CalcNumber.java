/*
 * Number token built up key by key: rs holds the digits as text without a sign, sign holds '+' or
 * '-', and r is the Real parsed from them. Keying another digit, '.' or '+/-' onto an existing
 * number goes through addNextCalc and addNumberToEnd instead of adding a new token.
 */
import java.util.Vector;

import ral.Real;

public class CalcNumber extends Calc {
	protected  Real			     r=null;
	protected  String		     rs=null;
	protected  char			     sign='+';
	
	/**
	 * The key strings '+/-' and '.' typed first start the number as -0 and '0.'; null or empty
	 * text becomes 0.
	 */
	public   CalcNumber(Real r, String s) 
	{
		super();
		if (s==null) s="0";
		if (s.equals("")) s="0";
		if (s.equals("+/-")) 
		{
			sign='-';
			rs="0";
			this.r=new Real(0);
		}
		else if (s.equals("."))
		{
			this.r=new Real(0);
			rs="0.";
		}
		else 
		{
			this.r=new Real(r);
			if (s.charAt(0)=='-') {
				rs=s.substring(1);
				sign='-';
			}
			else rs=new String(s);
			if (rs.equals("")) rs="0";
		}
	}
	
	public   CalcNumber(long r, String s) 
	{
		super();
		this.r=new Real(r);
		this.rs=new String(s);
	}
	
	public CalcNumber(CalcNumber number)
	{
		super();
		this.r=new Real(number.r);
		this.rs=new String(number.rs);
		this.sign=number.sign;
		if (rs.equals("+/-"))
		{
			sign='-';
			rs="0";
			r=new Real(0);
		}
		else if (rs.equals("."))
		{
			r=new Real(0);
			rs="0.";
		}
	}
	
	public Calc getNewObject()
	{
		return new CalcNumber(this);
	}
	
	/**
	 * When calc is also a number, this token's key text is appended to calc and calc is returned,
	 * so no new list node is made; a failed cast falls back to linking a copy normally.
	 */
	public Calc addNextCalc(Calc  calc)
	{
		CalcNumber  calcnumber=null;
		try {calcnumber=(CalcNumber)calc;}
		catch (Exception e) {calcnumber=null;}
		if (calcnumber==null) return super.addNextCalc(calc);
		calcnumber.addNumberToEnd(this.rs);
		return calcnumber;
	}
	
	public void addNumberToEnd(String s)
	{
		String ss="";
		if (this.rs==null) this.rs=this.r.toString();
		if (s.equals("."))
		{
			// a second "." removes the existing decimal point
			boolean hasNoPoint=true;
			for (int i=0;i<rs.length();i++)
			{
				if (rs.charAt(i)=='.') hasNoPoint=false;
				else ss=ss+rs.charAt(i);
			}
			if (!hasNoPoint)
			{
				this.rs=ss;
				if (sign=='-') this.r=new Real("-"+rs);
				else r=new Real(rs);
			}
			else 
			{
				this.rs=ss+".";
				// Parses rs with a '0' appended, e.g. '12.' as '12.0'.
				if (sign=='-') this.r=new Real("-"+rs+"0");
				else r=new Real(rs+"0");
			}
		}
		else if (s.equals("+/-"))
		{
			if (sign=='-')
			{
				sign='+';
				r=new Real(rs);
			}
			else 
			{
				sign='-';
				r=new Real("-"+rs);
			}
		}
		else 
		{
			// Digits append to rs and r is reparsed with the sign: sign '-' with rs '12' plus '3'
			// gives r = -123.
			this.rs=this.rs+s;
			if (sign=='-') this.r=new Real("-"+rs);
			else  r=new Real(rs);
		}
	}
	
	
	public int getEvalPriority()
	{
		return 0;
	}
	
    public int			  numOfParameters()
    {
    	return 0;
    }
    
    public Real		  eval(Vector parameters)
    {
    	if (parameters==null) return r;
    	if (parameters.size()==0) return r;
    	else return null;
    }

    public Real		  getReal()
    {
    	return r;
    }

	public String toString()
	{
		// strip leading zeros, keeping one before a decimal point
		boolean leadingZero=true;
		if (rs.length()>1)
		{
			while (leadingZero)
			{
				leadingZero=false;
				if (rs.charAt(0)=='0' && !(rs.charAt(1)=='.')) {
					leadingZero=true;
					rs=rs.substring(1);
				}
				if (rs.length()<2) leadingZero=false;
			}
		}
		if (sign=='-') return "-"+rs;
		else return rs;
	}
}
