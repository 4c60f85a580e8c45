package com.jalleria.examples;

import com.jalleria.reality.rsc.RSC;
import com.jalleria.reality.rsc.RSCConnection;
import com.jalleria.reality.rsc.RSCException;

/**
 * A subroutine call: the subroutine described by the server, its parameters set by name, the call
 * and what comes back.
 */
public class RscExample {

	public static void main(String[] args) throws RSCException {
		RSCConnection con = new RSCConnection("localhost", "pdb", "DEMO,demo", "DEMO,demo");
		con.connect();
		try {
			RSC divide = new RSC("DIVIDE", con);
			System.out.println("Calling " + divide.getDescriptor().getName());
			divide.getParam("DIVIDEND").setValue(args.length > 0 ? args[0] : "47");
			divide.getParam("DIVISOR").setValue(args.length > 1 ? args[1] : "5");
			divide.execute();
			System.out.println("QUOTIENT = " + divide.getParam("QUOTIENT").getString());
			System.out.println("REMAINDER = " + divide.getParam("REMAINDER").getString());
		} finally {
			con.disconnect();
		}
	}
}
