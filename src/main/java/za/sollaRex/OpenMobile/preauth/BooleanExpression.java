/*
 * Evaluates boolean expressions given as token arrays of "true", "false", "AND", "OR", "NOT" and
 * brackets. evalInfix first reorders the tokens into postfix with a shunting-yard pass in
 * convert2Postfix. evaluatePostfix then reduces that postfix on a stack of Booleans. Operator
 * membership comes from the shared OperatorList, and exceptions in either stage are logged rather
 * than thrown.
 */
package za.sollaRex.OpenMobile.preauth;

import java.util.ArrayList;
import java.util.Stack;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class BooleanExpression {
	private static final ArrayList operators = new OperatorList();
	
	/**
	 * Higher binds tighter: NOT is 3, AND is 2, OR is 1, and any other token, including "(", gets
	 * 0.
	 */
	private static int operatorPrecedence(String oper) {
	    int result = 0;
	    if (oper.equals("OR")) {
	        result = 1;
	    } else if (oper.equals("AND")) {
	        result = 2;
	    } else if (oper.equals("NOT")) {
	        result = 3;
	    }
	    return result;
	}
	
	public static String[] convert2Postfix(String[] infix) {
		String postfixStr[] = null;
		
		Stack<String> tmpStack = new Stack<String>();
		ArrayList<String> postfix = new ArrayList<String>();
		try {
		    for (String str : infix) {
		    	str = str.intern(); // brackets are told by identity below; criteria tokens come from split()
		    	// handle operator
		        if (isOperator(str)) {
		            // Stacked operators of equal or higher precedence are output first, so
		            // operators of one level come out left to right; e.g. NOT true AND false
		            // becomes true NOT false AND.
		            while (!tmpStack.isEmpty() && tmpStack.peek() != "(" && operatorPrecedence(tmpStack.peek()) >= operatorPrecedence(str)) {
		            	postfix.add(tmpStack.pop());
		            }
		            tmpStack.push(str);
		        } 
		        // handle open brackets 
		        else if (str == "(") {
		        	tmpStack.push(str);
		        } 
		        // handle close brackets - pop operators up to the open bracket
		        else if (str == ")") {
		            while (!tmpStack.isEmpty() && tmpStack.peek() != "(") {
		            	postfix.add(tmpStack.pop());
		            }
		            // For an unmatched ")" the loop above has already moved the whole stack to the
		            // output, and there is no "(" to drop.
		            if (!tmpStack.isEmpty()) {
		            	tmpStack.pop();
		            }
		        }
		        // handle operand
		        else {
		        	postfix.add(str);
		        }
		    }
		    // empty the operator stack
		    while (!tmpStack.empty()) {
		    	postfix.add(tmpStack.pop());
		    }
		} catch(Exception e){
			OmLog.e("EvalInfixExpression", e.getMessage());
		}
		
		postfixStr = postfix.toArray(new String[postfix.size()]);
		return postfixStr;
	}

	
	public static Boolean evalInfix(String[] infix) {
		Boolean retval = false;
		String[] postfixString = BooleanExpression.convert2Postfix(infix);
		retval = BooleanExpression.evaluatePostfix(postfixString);	
		return retval;
	}
	
	public static Boolean evaluatePostfix(String[] postfix){
		Boolean result = false;
	    try{
			Stack<Boolean> stack = new Stack<Boolean>();
			
			for (String str : postfix) {
				boolean isboolean = ("true false".indexOf(str) >= 0);
				if(isboolean){
					Boolean val = false;
					if(str.equals("true")){
						val = true;
					}
					stack.push(val);
				} else if (isOperator(str)) {
					if (str.equals("AND")) {
						// Operands come off in reverse order, but AND and OR are commutative, so
						// the swap doesn't change the result.
						Boolean op2 = stack.pop();
						Boolean op1 = stack.pop();
						stack.push(op2 && op1);
					} else if (str.equals("OR")){
						Boolean op2 = stack.pop();
						Boolean op1 = stack.pop();				
						stack.push(op2 || op1);
					} else if (str.equals("NOT")){
						Boolean op1 = stack.pop();
						stack.push(!op1);
					}
				}
			}
			
			// The final value is the top of the stack; if the stack is empty, pop throws, the
			// exception is logged and false is returned.
			result = stack.pop();
	    } catch (Exception e){
	    	OmLog.e("EvalInfixExpression", e.getMessage());
	    }
		return result;
	}
	
	public static boolean isOperator(String Token) {
		return operators.contains(Token);
	}
}
