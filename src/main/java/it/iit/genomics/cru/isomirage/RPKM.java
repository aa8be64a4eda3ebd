/*
 * Reads a tab-separated table and scales each column so its values sum to one million, writing the
 * result to filename + "_RPKM.txt". The first line is a header, and each other line holds an id
 * followed by numeric counts. The constructor's order is required: readFile allocates data,
 * normalized_data and sums, and generateNormalizedData then fills them.
 */
package it.iit.genomics.cru.isomirage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class RPKM
{
    String[] ids = null;
    double[][] data = null;
    double[][] normalized_data = null;
    double[] sums = null;
    String header = "";

    
    public RPKM(String filename) throws IOException
    {
        readFile(filename);
        generateNormalizedData();
        writeOutput(filename);
    }
    
    private void readFile(String filename)
    {
        int rows = readFileLineNumber(filename);
        // readFileLineNumber also counts the header, so one is taken off.
        rows--;
        int current = 0;


        ids = new String[rows];
        
        try (FileReader fr = new FileReader(filename);
                BufferedReader br = new BufferedReader(fr)) {

            header = br.readLine();

            // The first data row is read on its own because its field count, minus the id, sets
            // the width of every array. Later rows must not be wider, and a shorter row leaves
            // zeros.
            String line = br.readLine();
            String[] temp = line.split("\t");
            data = new double[rows][temp.length-1];
            normalized_data = new double[rows][temp.length-1];
            sums = new double[temp.length-1];
            ids[current] = temp[0];

            for (int i=1; i<temp.length; i++) {
                data[current][i-1] = Double.parseDouble(temp[i]);
            }

            
            // Reading stops at the first blank line, where readFileLineNumber also stopped
            // counting, so current stays within rows-1.
            while ((line = br.readLine()) != null && line.trim().length() > 0) {
                current++;
                temp = line.split("\t");
                ids[current] = temp[0];
                
                for (int i=1; i<temp.length; i++) {
                    data[current][i-1] = Double.parseDouble(temp[i]);
                }
            }
        } catch (IOException ioe) {}
    }

    private int readFileLineNumber(String filename)
    {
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

    /**
     * Each value becomes value / column sum * 1,000,000: a count of 50 in a column totalling 200
     * gives 250000. A column summing to zero gives NaN or infinite values.
     */
    private void generateNormalizedData()
    {
        getColumnsSums();
        for (int i=0; i<data.length; i++) {
            for (int j=0; j<data[0].length; j++) {
                normalized_data[i][j] = data[i][j]/sums[j]*1000000;
            }
        }
    }

    /**
     * Adds into sums, which start at zero from readFile, so this must run only once.
     */
    private void getColumnsSums()
    {
        for (int i=0; i<data.length; i++) {
            for (int j=0; j<data[0].length; j++) {
                sums[j] += data[i][j];
            }
        }
    }
    
    private void writeOutput(String filename) throws IOException
    {
        try (FileWriter fwr = new FileWriter(filename+"_RPKM.txt")) {
            
            fwr.write(header+"\r\n");

            for (int j=0; j<normalized_data.length; j++) {
                // Rows are kept or dropped by their raw counts, not by the scaled values.
                if(sum(data[j]) > 0) {
                    fwr.write(ids[j] + "\t");
                    for (int i=0; i<normalized_data[0].length; i++) {
                        fwr.write(normalized_data[j][i] + "\t");
                    }
                    fwr.write("\r\n");
                }
            }

            fwr.flush();
        }
    }

    private double sum(double[] d)
    {
        double result = 0;
        for (int i=0; i<d.length; i++) {
            result += d[i];
        }
        return result;
    }
}
