// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app;

/** Action bar support (nothing in this stand-in). */
public class ActionBarSupport { }
