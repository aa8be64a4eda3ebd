/*
 * Unchecked exception carrying the sequence key the isoform table lacks.
 */
package it.iit.genomics.cru.isomirage;

public class IncompatibleGenomeException extends RuntimeException {
	private String key;
	
	public IncompatibleGenomeException(String s) {
		key = s;
	}
	
	public String getKey() {
		return key;
	}
}
