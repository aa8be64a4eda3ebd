/*
 * Splits an underscore-separated isoform name into miRNA name, extension, group, sequence and
 * templated part, choosing the fields by how many parts the name has.
 */
package it.iit.genomics.cru.isomirage;

public class IsoformNameParser {
	String fullname = "";
	String mirnaname = "";
	String extension = "";
	String group = "";
	String templated = "";
	String sequence = "";
	
	
	public IsoformNameParser(String fullname) {
		this.fullname = fullname;
		parseName();
	}

	/**
	 * Five parts map in order with sequence fourth: a_b_c_d_e gives mirna a, extension b, group c,
	 * sequence d, templated e. Four parts need _miRNA_ or _trim in the name to set the group, and
	 * otherwise leave every field empty. Three parts get group unknown, and any other count prints
	 * the name and throws.
	 */
	private void parseName() throws RuntimeException {
		String[] list = fullname.split("_");
		if (list.length == 5) {
			mirnaname = list[0];
			extension = list[1];
			group = list[2];
			sequence = list[3];
			templated = list[4];
		} else {
			if (list.length == 4) {
				if (fullname.indexOf("_miRNA_") > -1) {
					mirnaname = list[0];
					extension = "";
					group = "miRNA";
					sequence = list[2];
					templated = list[3];
				} else if (fullname.indexOf("_trim") > -1) {
					mirnaname = list[0];
					extension = "";
					group = "trim";
					sequence = list[2];
					templated = list[3];
				}
			} else {
				if (list.length == 3) {
					mirnaname = list[0];
					extension = "";
					group = "unknown";
					sequence = list[1];
					templated = list[2];
				} else {
					System.out.println("name parsing error " + list.length + " " + fullname);
					throw new RuntimeException();
				}
			}
		}
	}

	/**
	 * @return the fullname
	 */
	public String getFullname() {
		return fullname;
	}

	/**
	 * @return the mirnaname
	 */
	public String getMirnaname() {
		return mirnaname;
	}

	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @return the templated
	 */
	public String getTemplated() {
		return templated;
	}

	/**
	 * @return the sequence
	 */
	public String getSequence() {
		return sequence;
	}

}
