/*
 * Quantile-normalizes a tab-separated table of per-sample values and writes it as _RMA.txt. The
 * constructor runs the steps in order: read, sort each sample column, replace each rank's values
 * by their mean across samples, restore the row order, and write. Each sample takes two columns in
 * the work arrays, the source row index and then the value, so sorting whole rows keeps each value
 * tied to its source row.
 */
package it.iit.genomics.cru.isomirage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class RMA {

	String[] ids = null;
	double [][] inputdata = null;
	double[][] data = null;
	double[][] sorted_data = null;
	double[][] normalized_data = null;
	double[][] unsorted_data = null;
	String header = "";
	
	public RMA (String filename) throws IOException {
		readFile(filename);
		generateSortedData();
		generateNormalizedData();
		generateUnsortedData();
		writeOutput(filename);
	}
	
	
	private void readFile(String filename) {
		int rows = readFileLineNumber(filename);
		// The count stops at the first blank line, as reading does, and the header line is not a
		// data row.
		rows--; // header counting
		int current = 0;
		ids = new String[rows];
		try (FileReader fr = new FileReader(filename);
				BufferedReader br = new BufferedReader(fr)) {
			
			header = br.readLine();
			String line = br.readLine();
			String[] temp = line.split("\t");
			inputdata = new double[rows][temp.length - 1];
			// each sample takes two columns: the original row index and the value
			data = new double[rows][2*(temp.length - 1)];
			sorted_data = new double[rows][2*(temp.length - 1)];
			normalized_data = new double[rows][2*(temp.length - 1)];
			unsorted_data = new double[rows][2*(temp.length - 1)];
			
			int i;
			ids[current] = temp[0];
			for (i = 1; i < temp.length; i++) {
				// Index columns hold the source row so the order can be restored after sorting.
				data[current][2*(i - 1) + 0] = current;
				data[current][2*(i - 1) + 1] = Double.parseDouble(temp[i]);
				inputdata[current][i-1] = Double.parseDouble(temp[i]);
			}
			while ((line = br.readLine()) != null && line.trim().length() > 0) {
				current++;
				temp = line.split("\t");
				ids[current] = temp[0];	
				for (i = 1; i < temp.length; i++) {
					data[current][2*(i - 1) + 0] = current;
					data[current][2*(i - 1) + 1] = Double.parseDouble(temp[i]);
					inputdata[current][i-1] = Double.parseDouble(temp[i]);
				}
			}
		} catch (IOException ioe) {}
	}
	
	private int readFileLineNumber (String filename) {
		int result = 0;
		try (FileReader fr = new FileReader(filename);
				BufferedReader br = new BufferedReader(fr)) {
			String line = "";
			while ((line = br.readLine()) != null && line.trim().length() > 0) {
				result++;
			}
			
		} catch (IOException ioe) {}
		return result;
	}
	
	private void generateSortedData() {
		Sort s = new Sort();
		
		// Rows are sorted by shellsort on value column i+1, and that pair is copied out before the
		// next sort on another column reorders the rows again.
		for (int i = 0; i < data[0].length - 1; i += 2) {
			data = s.shellsort(data, i+1);
			for (int j = 0; j < data.length; j++) {
				sorted_data[j][i] = data[j][i];
				sorted_data[j][i + 1] = data[j][i + 1];
			}
		}
	}
	
	private double average(double[] d) {
		double result = 0.0;

		for (int i = 0; i < d.length - 1; i += 2) {
			result += d[i + 1];
		}

		// Divides by the number of samples. For a sorted row of index/value pairs 0, 3, 2, 5, the
		// mean is (3+5)/2 = 4.
		result /= (d.length/2);
		
		return result;
	}
	
	private void generateNormalizedData() {
		for (int j = 0; j < data.length; j++) {
			// Row j of sorted_data holds each sample's j-th ranked value, so every sample gets the
			// same value at each rank while the index columns still record the source rows.
			double avg = average(sorted_data[j]);
			for (int i = 0; i < data[0].length - 1; i += 2) {
				normalized_data[j][i] = sorted_data[j][i];
				normalized_data[j][i + 1] = avg;
			}
		}

	}
	
	private void generateUnsortedData() {
		Sort s = new Sort();
		
		for (int i = 0; i < normalized_data[0].length - 1; i += 2) {
			// Sorting on index column i sends each normalized value back to its source row, so row
			// j lines up with ids[j] again.
			normalized_data = s.shellsort(normalized_data, i);
			for (int j = 0; j < normalized_data.length; j++) {
				unsorted_data[j][i] = normalized_data[j][i];
				unsorted_data[j][i + 1] = normalized_data[j][i + 1];
			}
		}
	}
	
	private void writeOutput (String filename) throws IOException {
		try (FileWriter fwr = new FileWriter(filename + "_RMA.txt")) {
			fwr.write(header + "\r\n");
			for (int j = 0; j < data.length; j++) {
				// Rows whose normalized values sum to zero or less are left out.
				if (sum(extractData(unsorted_data[j])) > 0) {
					fwr.write(ids[j] + "\t");
					for (int i = 0; i < data[0].length - 1; i += 2) {
						fwr.write(unsorted_data[j][i + 1] + "\t");
					}
					fwr.write("\r\n");
				}
			}
			fwr.flush();
		}
	}
	
	private double[] extractData(double[] d) {
		double[] result = new double[d.length / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = d[2 * i + 1];
		}
		
		return result;
	}
	
	private double sum(double[] d) {
		double result = 0;
		
		for (int i = 0; i < d.length; i++) {
			result += d[i];
		}
		
		return result;
	}
	
    protected void writeDataOutput(String filename) throws IOException {
    	try (FileWriter fwr = new FileWriter(filename + "_raw_data.txt")) {
			fwr.write(header + "\r\n");
			for (int j = 0; j < inputdata.length; j++) {
				// Writes the unnormalized input with the same filter; the constructor does not
				// call it.
				if (sum(inputdata[j]) > 0) {
					fwr.write(ids[j] + "\t");
					for (int i = 0; i < inputdata[0].length; i++) {
						fwr.write(inputdata[j][i] + "\t");
					}
					fwr.write("\r\n");
				}
			}
			fwr.flush();
		}
    }
}
