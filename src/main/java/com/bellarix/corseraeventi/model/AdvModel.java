/*
 * Binds the "static" advertising configuration XML: an interstitial block with optional fixed,
 * timed and action sub-elements plus restart settings, and a print2multimedia switch. The fixed,
 * timed and action entries share BaseClass, which adds an optional number and status attribute.
 * All attributes are optional, so Boolean flags come back null when absent, while int values
 * default to 0.
 */
package com.bellarix.corseraeventi.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "static", strict = false)
public class AdvModel implements XmlContent,
		Serializable {
	
	private static final long serialVersionUID = -4758994013778473747L;
	
	@Element(required = false, name = "interstitial")
	private Interstitial interstitial;
	@Element(required = false, name = "print2multimedia")
	private Print2multimedia print2multimedia;

	public Interstitial getInterstitial() {
		return interstitial;
	}

	public Print2multimedia getPrint2multimedia() {
		return print2multimedia;
	}

	public static class BaseClass implements Serializable {
		
		private static final long serialVersionUID = 7291830224074740525L;
		
		/**
		 * Missing attributes leave number at 0 and status at null, so callers must handle a null
		 * status separately from false.
		 */
		@Attribute(required = false)
		private int number;
		@Attribute(required = false)
		private Boolean status;

		public Boolean getStatus() {
			return status;
		}

		public int getNumber() {
			return number;
		}

	}

	public static class Interstitial implements Serializable {

		private static final long serialVersionUID = -1044312348753225616L;
		
		@Attribute(required = false)
		private Boolean active;
		/**
		 * Read from the hyphenated start-page attribute; 0 when absent.
		 */
		@Attribute(required = false, name = "start-page")
		private int startPage;
		@Element(required = false, name = "fissa")
		private Fissa fissa;
		@Element(required = false, name = "temporizzata")
		private Temporizzata temporizzata;
		@Element(required = false, name = "azione")
		private Azione azione;
		@Element(required = false, name = "restart-interstitial")
		private RestartInterstitial restartInterstitial;

		/**
		 * Returns the boxed flag, so unboxing it directly throws when the active attribute was
		 * missing.
		 */
		public Boolean isActive() {
			return active;
		}

		public int getStartPage() {
			return startPage;
		}

		public Azione getAzione() {
			return azione;
		}

		public Temporizzata getTemporizzata() {
			return temporizzata;
		}

		public Fissa getFissa() {
			return fissa;
		}

		public RestartInterstitial getRestartInterstitial() {
			return restartInterstitial;
		}

	}

	public static class Print2multimedia implements Serializable {
		
		private static final long serialVersionUID = 8934891379275609335L;
		
		@Attribute(required = false)
		private Boolean online;

		/**
		 * Null when the online attribute is absent.
		 */
		public Boolean isOnline() {
			return online;
		}

	}

	/**
	 * Adds nothing; it exists so each sub-element maps to its own type while reusing the BaseClass
	 * attributes.
	 */
	public static class Azione extends BaseClass implements Serializable {
		
		private static final long serialVersionUID = 2280493515385994134L;
		
	}

	public static class RestartInterstitial implements Serializable {
		
		private static final long serialVersionUID = 7322836936052286367L;
		
		@Attribute(required = false)
		private Boolean online;
		/**
		 * 0 when the step attribute is absent, which callers cannot tell apart from an explicit 0.
		 */
		@Attribute(required = false)
		private int step;

		public Boolean isOnline() {
			return online;
		}

		public int getStep() {
			return step;
		}

	}

	public static class Temporizzata extends BaseClass implements Serializable {
		
		private static final long serialVersionUID = 2833025643164082918L;
		
	}

	public static class Fissa extends BaseClass implements Serializable {
		
		private static final long serialVersionUID = 1679327115528780789L;
		
	}

}
