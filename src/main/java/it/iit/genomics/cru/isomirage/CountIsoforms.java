/*
 * Counts how many lines of one alignment map hit each known isoform sequence, and joins those
 * counts across maps. The isoform table is loaded into a sequence-keyed hash, the map is scanned,
 * and the counts are written beside the map as _isoforms.txt. The static parse later reads those
 * files back by position to build the linked table. The instance steps must run in this order,
 * because counting needs the hash and the dump needs the counts.
 */
package it.iit.genomics.cru.isomirage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.SwingWorker;

public class CountIsoforms extends SwingWorker {
	String isoformfile;
	String bowtiefile;
	Hashtable<String, Isoform> hash;

	@Override
	protected Object doInBackground() throws Exception {
		String result = "";
		initHash();
		try {
			processBowtieMap();
			dumpHashToFile(new File(bowtiefile));
		} catch (IncompatibleGenomeException ige) {
			result = ige.getKey() + " not found in genome.";
		}
		return result;
	}

	public CountIsoforms (String isoformfile, String bowtiefile) {
		this.isoformfile = isoformfile;
		this.bowtiefile = bowtiefile;
	}
	
	/**
	 * Column 0 is the name and column 1 the sequence key. For a repeated sequence the first name
	 * is kept, and each line needs at least two tab fields.
	 */
	private void initHash () throws IOException {
		hash = new Hashtable <String, Isoform> ();
		try (FileReader fr = new FileReader(isoformfile);
				BufferedReader br = new BufferedReader(fr)) {
			String line = "";
			String[] temp;
			while ((line = br.readLine()) != null) {
				temp = line.split("\t");
				if (!hash.containsKey(temp[1])) {
					hash.put(temp[1], new Isoform(temp[0], temp[1], 0));
				}
			}
		}
	}
	
	private void processBowtieMap() throws IncompatibleGenomeException, IOException {
		try (FileReader fr = new FileReader(bowtiefile);
				BufferedReader br = new BufferedReader(fr)) {
			String line = "";
			String[] temp;
			while ((line = br.readLine()) != null) {
				temp = line.split("\t");
				// the fifth column holds the matched sequence
				if ((temp.length > 4) && (hash.containsKey(temp[4]))) {
					hash.get(temp[4]).add();
				} else if (temp.length > 4) {
					throw new IncompatibleGenomeException(temp[4]);
				}
			}
		}
	}
	
	private void dumpHash() {
		Object[] keys = hash.keySet().toArray();
		Isoform iso;
		for (int i = 0; i < keys.length; i++) {
			iso = hash.get(keys[i]);
			System.out.println(iso.getName() + "\t" + iso.getCount());
		}		
	}
	
	private void dumpHashToFile(File inputfile) throws IOException {
		// The first line is the map path, then one line of name, tab, count for each isoform in
		// hash order, then a blank line.
		File out = new File(inputfile.getParentFile() + File.separator + inputfile.getName() + "_isoforms.txt");
		try (FileWriter fwr = new FileWriter(out, false)) {
			fwr.write(inputfile + "\r\n");
			Object[] keys = hash.keySet().toArray();
			Isoform iso;
			for (int i = 0; i < keys.length; i++) {
				iso = hash.get(keys[i]);
				fwr.write(iso.getName() + "\t" + iso.getCount() + "\r\n");
			}
			fwr.write("\r\n");
			fwr.flush();
		}
	}
	
	public static void parse(ArrayList<String> mapfiles) {
		ArrayList<ArrayList<String>> al = new ArrayList<ArrayList<String>> ();
		try {
			FileReader fr;
			BufferedReader br;
			String line = "";
			ArrayList<String> alt;
			for (int i = 0; i < mapfiles.size(); i++) {
				fr = new FileReader(mapfiles.get(i) + "_isoforms.txt");
				br = new BufferedReader(fr);
				line = "";
				alt = new ArrayList<String> ();
				while ((line = br.readLine()) != null) {
					alt.add(line);
				}
				fr.close();
				br.close();
				al.add(alt);
			}
			FileWriter fwr = new FileWriter(mapfiles.get(0) + "_linked.txt");
			// Rows are joined by position, so every count file must list isoforms in the same
			// order, and the first file sets the row count. With a.map and b.map, row 0 is tab, a,
			// tab, b, and a later row is name, count, count, each followed by a tab.
			int limit = al.get(0).size();
			for (int i = 0; i < limit; i++) {
				for (int j = 0; j < al.size(); j++) {
					if (j == 0) {
						if (i == 0) {
							File f = new File(al.get(j).get(i));
							String sample = f.getName();
							sample = sample.replace(".map", "");
							fwr.write("\t" + sample);
						} else {
							fwr.write(al.get(j).get(i) + "\t");
						}
					} else {
						if (i == 0) {
							File f = new File(al.get(j).get(i));
							String sample = f.getName();
							sample = sample.replace(".map", "");
							fwr.write("\t" + sample);
						} else {
							String s = al.get(j).get(i);
							String[] sa = s.split("\t");
							// The trailing blank line splits to one field, so other files add
							// nothing there and the last row holds only a tab.
							if (sa.length > 1) {
								fwr.write(sa[1] + "\t");
							}
						}
					}
				}
				fwr.write("\r\n");
			}
			fwr.flush();
			fwr.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
}
