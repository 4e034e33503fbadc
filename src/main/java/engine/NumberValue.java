package engine;

/**
 * Parses an arithmetic expression into a binary tree. Leaves are floats or properties written
 * "name" or "name:default", resolved through a VariableSource.
 */
public class NumberValue {
	private NumberValue left;
	private NumberValue right;
	
	private MathSign sign;
	private float value;
	private String argValue;
	
	// order matters: parsing splits on the signs in ordinal order, at the last one
	// outside parens so that a chain groups left to right (powers at the first)
	private static enum MathSign {
		ADD('+') {
			@Override
			public float calculate(float val1, float val2) {
				return val1 + val2;
			}
		},
		SUB('-') {
			@Override
			public float calculate(float val1, float val2) {
				return val1 - val2;
			}
		},
		MUL('*') {
			@Override
			public float calculate(float val1, float val2) {
				return val1 * val2;
			}
		},
		DIV('/') {
			@Override
			public float calculate(float val1, float val2) {
				return val1 / val2;
			}
		},
		POW('^') {
			@Override
			public float calculate(float val1, float val2) {
				return (float) Math.pow(val1, val2);
			}
		},
		NULL('~') {
			@Override
			public float calculate(float val1, float val2) {
				return 0;
			}
		};
		
		protected char identifier;
		
		private MathSign(char identifier) {
			this.identifier = identifier;
		}
		
		public abstract float calculate(float val1, float val2);
	}
	
	public NumberValue(String value) {
		this(value, 0);
	}
	
	/**
	 * sign is the ordinal of the first MathSign to try. Children inherit it, since lower signs
	 * were already absent from the parent text.
	 */
	private NumberValue(String value, int sign) {
		try {
			this.value = Float.parseFloat(value);
		} catch (NumberFormatException nfe) {
			// builds a tree
			parseValue(value, sign);
		}
	}
	
	public NumberValue(float value) {
		this.value = value;
	}
	
	private void parseValue(String value, int sign) {
		if (value.length() > 0) {
			try {
				this.value = Float.parseFloat(value);
			} catch (NumberFormatException nfe) {
				// value is not a float
				// ====================
				// check if it is a paren
				if (value.startsWith("(") && parenEnd(value) == value.length() - 1) {
					parseValue(value.substring(1, value.length() - 1), 0);
				} else {
					// value is not a paren
					// ====================
					// check for math sub sections
					int split = signIndex(value, MathSign.values()[sign].identifier);
					if (split >= 0) {
						// we are splitting on a sign
						left = new NumberValue(value.substring(0, split), sign);
						right = new NumberValue(value.substring(split + 1), sign);
						this.sign = MathSign.values()[sign];
					} else {
						// value is a property
						// ====================
						if (sign == MathSign.values().length - 1) {
							String[] parts = value.split(":");
							argValue = parts[0];
							if (parts.length > 1) {
								this.value = Float.parseFloat(parts[1]);
							}
						} else {
							parseValue(value, sign + 1);
						}
					}
				}
			}
		} // ignore empty computations
	}
	
	private int signIndex(String value, char identifier) {
		int subs = 0;
		int split = -1;
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == '(') {
				subs++;
			} else if (value.charAt(i) == ')') {
				subs--;
			} else if (value.charAt(i) == identifier && subs == 0 && (split < 0 || identifier != MathSign.POW.identifier)) {
				split = i;
			}
		}
		return split;
	}
	
	// the index of the paren closing the one the value starts with
	private int parenEnd(String value) {
		int subs = 0;
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == '(') {
				subs++;
			} else if (value.charAt(i) == ')' && --subs == 0) {
				return i;
			}
		}
		return -1;
	}
	
	public float resolve(VariableSource source) {
		if (argValue != null) {
			float variable = source.getVariable(argValue);
			// A variable of 0 is treated as unset and replaced by the default, which is 0 when
			// none was given.
			if (variable == 0) {
				variable = value;
			}
			return variable;
		}
		if (sign == null) {
			return value;
		}
		// Float division by zero yields infinity or NaN rather than throwing.
		return sign.calculate(left.resolve(source), right.resolve(source));
	}
}
