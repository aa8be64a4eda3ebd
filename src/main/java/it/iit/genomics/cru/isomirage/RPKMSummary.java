/*
 * Extends RPKM with per-group totals of the scaled values. RPKM's constructor first reads, scales
 * and writes the per-row file. Then each row id is parsed by IsoformNameParser, and its values are
 * summed into a table keyed by miRNA name, group and templated tag, with "nt" rows also summed
 * under an extension class. Totals with a positive sum are written to filename +
 * "_RPKM_summary.txt".
 */
package it.iit.genomics.cru.isomirage;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

public class RPKMSummary extends RPKM
{
    /**
     * This initializer runs only after super(filename) returns, so the table is null while RPKM's
     * constructor runs.
     */
    Hashtable<String, double[]> summarydata = new Hashtable<String, double[]>();
    
    public RPKMSummary(String filename) throws IOException
    {
        super(filename);

        addGroupData();
        writeSummaryOutput(filename);
    }

    private void addGroupData()
    {
        for (int i=0; i<normalized_data.length; i++) {
            IsoformNameParser inp = new IsoformNameParser(ids[i]);
            String group = inp.getGroup();
            String extension = inp.getExtension();
            String templated = inp.getTemplated();
            String mirnaname = inp.getMirnaname();

            // An empty extension class leaves a trailing "_" that is cut, so name "m" and group
            // "g" give "m_g".
            String groupkey = mirnaname + "_" + group + "_" + getExtensionGroup(extension);
            if (groupkey.endsWith("_")) groupkey = groupkey.substring(0, groupkey.length()-1);
            
            String templatekey = mirnaname + "_" + group + "_" + templated;
            if (templatekey.endsWith("_")) templatekey = templatekey.substring(0, templatekey.length()-1);

            // An "nt" row counts both under its extension-class key and under its "name_group_nt"
            // key.
            if (templated.equals("nt")) {
                if (summarydata.containsKey(groupkey)) {
                    // This local data shadows RPKM's raw matrix field data; this method reads only
                    // normalized_data from RPKM.
                    double[] data = summarydata.get(groupkey);
                    for (int j=0; j<data.length; j++) {
                        data[j] += normalized_data[i][j];
                    }
                } else {
                    double[] data = new double[normalized_data[i].length];
                    for (int j=0; j<data.length; j++) {
                        data[j] += normalized_data[i][j];
                    }
                    summarydata.put(groupkey, data);
                }
            }

            if (summarydata.containsKey(templatekey)) {
                double[] data = summarydata.get(templatekey);
                for (int j=0; j<data.length; j++) {
                    data[j] += normalized_data[i][j];
                }
            } else {
                double[] data = new double[normalized_data[i].length];
                for (int j=0; j<data.length; j++) {
                    data[j] += normalized_data[i][j];
                }
                summarydata.put(templatekey, data);
            }
        }
    }

    /**
     * A run of one to three copies of one base gets A-, C-, G- or U-form (U for T); longer runs or
     * mixed bases give "mixed", and an empty extension gives "".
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
     * Each line is the key, then tab-ended values, then CRLF, in the Hashtable's key order; keys
     * whose totals sum to zero or less are left out.
     */
    private void writeSummaryOutput(String filename) throws IOException
    {
        try (FileWriter fwr = new FileWriter(filename+"_RPKM_summary.txt")) {
            fwr.write(header+"\r\n");
            Object[] keys = summarydata.keySet().toArray();

            for (int j=0; j<keys.length; j++) {
                double[] data = summarydata.get(keys[j]);

                if (sum(data) > 0) {
                    fwr.write(keys[j] + "\t");
                    for (int i=0; i<data.length; i++) {
                        fwr.write(data[i] + "\t");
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
