/*
 * Builds per-group summaries of two matrices that RMA sets up in its constructor. The first is a
 * matrix made of the odd-indexed columns of unsorted_data. The second is inputdata as it stands.
 * Each row id is parsed by IsoformNameParser, and the row's values are added column by column into
 * totals. The totals are keyed by miRNA name, group, and either the templated tag or, for "nt"
 * rows, an extension class. Both matrices share the one summarydata table, which each add step
 * rebuilds, so each write must follow its own add step.
 */
package it.iit.genomics.cru.isomirage;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

public class RMASummary extends RMA
{
    /**
     * Holds the totals of one matrix at a time; addRawGroupData replaces the table that
     * addRMAGroupData built.
     */
    Hashtable<String, double[]> summarydata;

    /**
     * Subclass field initializers run after super(filename) returns, so these read what RMA's
     * constructor left in inputdata and unsorted_data, before the constructor body below runs.
     */
    double[][] rawdata = inputdata;
    double[][] normdata = extractData(unsorted_data);


    public RMASummary(String filename) throws IOException
    {
        super(filename);

        writeDataOutput(filename);

        addRMAGroupData();
        writeRMASummaryOutput(filename);

        // Discards the RMA totals, so writeRMASummaryOutput must already have run.
        addRawGroupData();
        writeRawSummaryOutput(filename);
    }

    /**
     * Keeps every second column starting at index 1: a six-value row at indices 0..5 becomes the
     * values at 1, 3 and 5, and with an odd width the last column is dropped. input needs at least
     * one row, since input[0] sets the width.
     */
    private double[][] extractData(double[][] input)
    {
        double[][] result = new double[input.length][input[0].length/2];

        for (int i=0; i<result.length; i++) {
            for (int j=0; j<result[0].length; j++) {
                result[i][j] = input[i][2*j+1];
            }
        }

        return result;
    }

    /**
     * Every row is added to its templatekey total, and rows tagged "nt" are also added to their
     * groupkey total, so one row can count in two summaries. The array first stored for a key
     * bounds the add loop, so later rows must be at least that wide.
     */
    private void addRMAGroupData()
    {
        summarydata = new Hashtable<String, double[]>();

        for (int i=0; i<normdata.length; i++) {
            IsoformNameParser inp = new IsoformNameParser(ids[i]);
            String group = inp.getGroup();
            String extension = inp.getExtension();
            String templated = inp.getTemplated();
            String mirnaname = inp.getMirnaname();

            // An empty extension class leaves a trailing "_", and exactly one underscore is cut:
            // name "m", group "g" gives "m_g_" and then "m_g".
            String groupkey = mirnaname + "_" + group + "_" + getExtensionGroup(extension);
            if (groupkey.endsWith("_")) groupkey = groupkey.substring(0, groupkey.length()-1);

            String templatekey = mirnaname + "_" + group + "_" + templated;
            if (templatekey.endsWith("_")) templatekey = templatekey.substring(0, templatekey.length()-1);

            if (templated.equals("nt")) {
                if (summarydata.containsKey(groupkey)) {
                    double[] temp = summarydata.get(groupkey);
                    for (int j=0; j<temp.length; j++) {
                        temp[j] += normdata[i][j];
                    }
                } else {
                    double[] temp = new double[normdata[i].length];
                    for (int j=0; j<temp.length; j++) {
                        temp[j] += normdata[i][j];
                    }
                    summarydata.put(groupkey, temp);
                }
            }

            if (summarydata.containsKey(templatekey)) {
                double[] temp = summarydata.get(templatekey);
                for (int j=0; j<temp.length; j++) {
                    temp[j] += normdata[i][j];
                }
            } else {
                double[] temp = new double[normdata[i].length];
                for (int j=0; j<temp.length; j++) {
                    temp[j] += normdata[i][j];
                }
                summarydata.put(templatekey, temp);
            }
        }
    }

    /**
     * Same grouping over rawdata, whose rows keep their full width; ids[i] is taken to describe
     * row i of both matrices.
     */
    private void addRawGroupData()
    {
        summarydata = new Hashtable<String, double[]>();

        for (int i=0; i<rawdata.length; i++) {
            IsoformNameParser inp = new IsoformNameParser(ids[i]);
            String group = inp.getGroup();
            String extension = inp.getExtension();
            String templated = inp.getTemplated();
            String mirnaname = inp.getMirnaname();

            String groupkey = mirnaname + "_" + group + "_" + getExtensionGroup(extension);
            if (groupkey.endsWith("_")) groupkey = groupkey.substring(0, groupkey.length()-1);

            String templatekey = mirnaname + "_" + group + "_" + templated;
            if (templatekey.endsWith("_")) templatekey = templatekey.substring(0, templatekey.length()-1);

            if (templated.equals("nt")) {
                if (summarydata.containsKey(groupkey)) {
                    double[] temp = summarydata.get(groupkey);
                    for (int j=0; j<temp.length; j++) {
                        temp[j] += rawdata[i][j];
                    }
                } else {
                    double[] temp = new double[rawdata[i].length];
                    for (int j=0; j<temp.length; j++) {
                        temp[j] += rawdata[i][j];
                    }
                    summarydata.put(groupkey, temp);
                }
            }

            if (summarydata.containsKey(templatekey)) {
                double[] temp = summarydata.get(templatekey);
                for (int j=0; j<temp.length; j++) {
                    temp[j] += rawdata[i][j];
                }
            } else {
                double[] temp = new double[rawdata[i].length];
                for (int j=0; j<temp.length; j++) {
                    temp[j] += rawdata[i][j];
                }
                summarydata.put(templatekey, temp);
            }
        }
    }

    /**
     * Only a run of one to three copies of one base gets a named class, with T reported as
     * "U-form". Anything else, such as "AAAA" or "AC", is "mixed". An empty extension gives "",
     * which the callers trim from the key.
     */
    private String getExtensionGroup(String extension)
    {
        if (extension.length() == 0)
            return "";
        if (extension.equals("A") || extension.equals("AA") || extension.equals("AAA"))
            return "A-form";
        else if (extension.equals("C") || extension.equals("CC") || extension.equals("CCC"))
            return "C-form";
        else if (extension.equals("G") || extension.equals("GG") || extension.equals("GGG"))
            return "G-form";
        else if (extension.equals("T") || extension.equals("TT") || extension.equals("TTT"))
            return "U-form";
        else
            return "mixed";
    }

    /**
     * Writes the header, then one line per key whose totals sum above zero: the key, each value
     * followed by a tab, then CRLF. Lines follow the Hashtable's key order, not a sorted one.
     */
    private void writeRMASummaryOutput(String filename) throws IOException
    {
        try (FileWriter fwr = new FileWriter(filename+"_RMA_summary.txt")) {
            fwr.write(header+"\r\n");
            Object[] keys = summarydata.keySet().toArray();

            for (int j=0; j<keys.length; j++) {
                double[] d = summarydata.get(keys[j]);

                if (sum(d) > 0) {
                    fwr.write(keys[j] + "\t");
                    for (int i=0; i<d.length; i++) {
                        fwr.write(d[i] + "\t");
                    }
                    fwr.write("\r\n");
                }
            }

            fwr.flush();
        }
    }

    /**
     * Same layout, written from the totals left by addRawGroupData.
     */
    private void writeRawSummaryOutput(String filename) throws IOException
    {
        try (FileWriter fwr = new FileWriter(filename+"_raw_summary.txt")) {
            fwr.write(header+"\r\n");
            Object[] keys = summarydata.keySet().toArray();

            for (int j=0; j<keys.length; j++) {
                double[] d = summarydata.get(keys[j]);

                if (sum(d) > 0) {
                    fwr.write(keys[j] + "\t");
                    for (int i=0; i<d.length; i++) {
                        fwr.write(d[i] + "\t");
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
    
    /**
     * Prints ids and rawdata rows to standard output, stopping after 10000 rows; the width of row
     * 0 is used for every row.
     */
    private void dumpRawData()
    {
        for (int i=0; i<rawdata.length && i<10000; i++) {
            System.out.print(ids[i] + "\t");
            for (int j=0; j<rawdata[0].length; j++) {
                System.out.print(rawdata[i][j] + "\t");
            }
            System.out.println("");
        }
    }
}
