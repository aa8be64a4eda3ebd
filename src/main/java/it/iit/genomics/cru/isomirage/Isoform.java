/*
 * Per-sequence hit counter: it holds an isoform's name and sequence, and add raises its count by
 * one.
 */
package it.iit.genomics.cru.isomirage;

public class Isoform {
	String name;
	String sequence;
	int count;
	
	public Isoform (String n, String seq, int in) {
		name = n;
		sequence = seq;
		count = in;
	}
	
	public void add() {
		count++;
	}
	
	public int getCount() {
		return count;
	}
	
	public String getName() {
		return name;
	}
	
	public String getSequence() {
		return sequence;
	}
}
