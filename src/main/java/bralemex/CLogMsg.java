/*
 * Mutable log message of type, module and text; constructors fill omitted parts from the static
 * defaults, and the setters return the same object so calls chain.
 */
package bralemex;

class CLogMsg{
	// constants
	public static String DefaultModule = new String( "common" );
	public static String DefaultTxt = new String( "" );
	public static Integer DefaultType = State.INFO;

	// Constructors
	public CLogMsg(){
		Init( DefaultType, DefaultModule, DefaultTxt );
	}
	public CLogMsg( String txt ){
		Init( DefaultType, DefaultModule, txt );
	}
	public CLogMsg( String module, String txt ){
		Init( DefaultType, module, txt );
	}
	public CLogMsg( Integer type, String module, String txt ){
		Init( type, module, txt );
	}

	// Operations
	private void Init( Integer type, String module, String txt ){
		Type = type;
		Module = module;
		Text = txt;
	}
	
	public CLogMsg SetText( String txt ){
		Text = txt;
		return this;
	}
	
	public CLogMsg SetType( Integer type ){
		Type = type;
		return this;
	}

	public CLogMsg SetModule( String module ){
		Module = module;
		return this;
	}
	
	// Members
	public Integer Type;
	public String Module;
	public String Text;
};
