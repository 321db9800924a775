/*
 * Builds an expression tree from tokens fed in order and evaluates it. Each addCalcToTree call
 * starts at the node last returned, places the new token by parentheses and by evaluation
 * priority, where a lower number binds tighter, and returns the token's node for the next call.
 * Parent and children links are updated by hand, and wholeTreeEval climbs to the root and
 * evaluates bottom up.
 */
import java.util.Vector;

import ral.Real;

public class CalcTreeNode{
	Calc				node=null;
	Vector				children=null;
	int					numOfParentheses=0;
	CalcTreeNode		parent=null;
	boolean				haveFreeChild=true;
	public boolean getHaveFreeChild()
	{
		return this.haveFreeChild;
	}
	
	public CalcTreeNode addCalcToTree(Calc calc)
	{
		CalcTreeNode  tempTreeNode=null;		
		// After a ')' its group is complete, so placement goes on from the parent, or a new root
		// takes the group as its operand.
		if ((this.node).toString().equals(")"))
		{
			if (this.parent !=null)
			{
				return this.parent.addCalcToTree(calc);
			}
			else 
			{
				tempTreeNode=new CalcTreeNode(null, this, calc);
				this.parent=tempTreeNode;
				return tempTreeNode;
			}
		}
		else if ((calc.toString()).equals(")"))
		{
			if ((this.node).toString().equals("("))
			{
				tempTreeNode=new CalcTreeNode(this.parent, this, calc);
				if (this.parent!=null)
				{
					(this.parent).children.setElementAt(tempTreeNode, (this.parent).children.size()-1);
				}
				return tempTreeNode;
			}
			else if (this.parent!=null)
			{
				return this.parent.addCalcToTree(calc);
			}
			// No open parenthesis above to close, so the token cannot be placed.
			else return null;
		}
		else if ((calc.toString()).equals("(")) 
		{
			tempTreeNode=new CalcTreeNode(this, null, calc);
			this.children.insertElementAt(tempTreeNode, this.children.size());
			return tempTreeNode;
		}
		else if ((this.node).toString().equals("(")) 
		{
			if (this.children==null) this.children=new Vector();
			if (this.children.size()>0)
			{
				// Inside a group the new token takes over the group's last child as its operand:
				// after '(' and 2, a '+' becomes the group's child with 2 beneath it.
				tempTreeNode=new CalcTreeNode(this, (CalcTreeNode)this.children.elementAt(this.children.size()-1), calc);
				this.children.setElementAt(tempTreeNode, this.children.size()-1);
				return tempTreeNode;
			}
			else
			{
				tempTreeNode=new CalcTreeNode(this, null, calc);
				this.children.insertElementAt(tempTreeNode, 0);
				return tempTreeNode;
			}
		}	
		else if ((this.node).getEvalPriority()==calc.getEvalPriority()) 
		{
			if ((this.node).numOfParameters()>=2)
			{
				tempTreeNode=new CalcTreeNode(this.parent, this, calc);
				if (this.parent!=null)
				{
					(this.parent).children.setElementAt(tempTreeNode, (this.parent).children.size()-1);
				}
				this.parent=tempTreeNode;
				return tempTreeNode;
			}
			else
			{
				if (this.children.size()==0) 
				{
					tempTreeNode=new CalcTreeNode(this, null, calc);
					this.children.insertElementAt(tempTreeNode, 0);
					return tempTreeNode;
				}
				else
				{
					tempTreeNode=new CalcTreeNode(this, (CalcTreeNode)this.children.elementAt(0), calc);
					this.children.setElementAt(tempTreeNode, 0);
					return tempTreeNode;
				}
			}
		}
		else if ((this.node).getEvalPriority()>calc.getEvalPriority()) 
		{
			// This node binds more loosely, so the new token fills a free operand slot, or a
			// binary node hands its last operand to it: 2+3 then x gives + over x over 3.
			if ((this.node).numOfParameters()>this.children.size())
			{
				tempTreeNode=new CalcTreeNode(this, null, calc);
				this.children.insertElementAt(tempTreeNode, this.children.size());
				return tempTreeNode;
			}
			else if ((this.node).numOfParameters()>=2)
			{
				tempTreeNode=new CalcTreeNode(this, (CalcTreeNode)this.children.elementAt(this.children.size()-1), calc);
				this.children.setElementAt(tempTreeNode, this.children.size()-1);
				return tempTreeNode;
			}
			else if ((this.node).numOfParameters()==1)
			{
				// Its one operand is already there, so the token cannot be placed.
				return null;
			}
			else if ((this.node).toString().equals(")") && this.parent!=null)
			{
				return this.parent.addCalcToTree(calc);
			}
			else return null;
		}
		else 
		{
			// The new token binds more loosely than this node, so it climbs to the parent or
			// becomes a new root above this node.
			if (this.parent!=null)
			{
				return this.parent.addCalcToTree(calc);
			}
			else 
			{
				tempTreeNode=new CalcTreeNode(null, this, calc);
				this.parent=tempTreeNode;
				return tempTreeNode;
			}
		}			
	}	
	
	
	public CalcTreeNode(CalcTreeNode  parent,CalcTreeNode child, Calc calc)
	{
		this.parent=parent;
		this.children=new Vector();
		if (child!=null) this.children.insertElementAt(child, 0);	
		this.node=calc;
	}
	
	
	public Real  wholeTreeEval()
	{
	    CalcTreeNode  tempTree=this;
		while (tempTree.parent!=null) tempTree=tempTree.parent;
		return tempTree.eval();
	}
	
	public Real  eval()
	{
		if (this.children==null)
		{
			return this.node.eval(null);
		}
		else
		{
			Vector vector=new Vector();
			for (int i=0; i<this.children.size(); i++)
			{
				// Each child's result becomes one parameter, in child order.
				vector.insertElementAt(((CalcTreeNode)this.children.elementAt(i)).eval(), vector.size());
			}
			return this.node.eval(vector);
		}
	}
}
