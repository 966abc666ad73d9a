package standin;

/**
 * Stand-in for the IBM i host: the DBU programs of the install library other than DBU0080
 * (not the real programs), each with the parameters its class in the library's api package
 * defines and producing the list layout its caller parses.
 */
class Programs {

	/** Calls the program; false when the install library holds no such program. */
	static boolean call(Job job, String program, byte[][] p) {
		switch (program) {
		default:
			return false;
		}
	}
}
