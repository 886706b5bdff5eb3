/*
 * Holds the three operator tokens that BooleanExpression checks with contains().
 */
package za.sollaRex.OpenMobile.preauth;

import java.util.ArrayList;

final class OperatorList extends ArrayList {
	OperatorList(){
		// binary operators
	    this.add("OR");
	    this.add("AND");
	    
	    // unary operators
	    this.add("NOT");
	}
}
