/*
 * In-place Shell sorts for arrays and for tables of rows ordered by one column. Each method sorts
 * the array it is given and returns that same array. Gaps follow 1, 4, 13, 40 and so on: the first
 * loop grows h past n, and each pass divides it by three before an insertion sort with that gap,
 * ending with a gap-1 pass. Positions count from 1, so data[i-1] is element i. The 2-D variants
 * move whole row references and compare only the chosen column. Shell sort is not stable, so equal
 * keys may change order.
 */
package it.iit.genomics.cru.isomirage;

public class Sort
{
    public Sort()
    {}

    public String[][] shellsort(String[][] data, int column)
    {
        int n = data.length;
        int h;

        // For n = 10, h runs 1, 4, 13 and stops at 13, so the passes use gaps 4 and 1. For n of 0
        // or 1 the only pass has gap 0 and changes nothing.
        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            // Shifts larger elements h places right until v's slot is found; the strict comparison
            // keeps equal elements from passing each other within a pass.
            for (int i=h+1; i<n+1; i++) {
                String[] v = data[i-1];
                int j = i;
                // Integer.parseInt runs on every comparison, so each value in the column must be
                // integer text or a NumberFormatException is thrown; the order is numeric, putting
                // "9" before "10".
                while (j>h && Integer.parseInt(data[j-h-1][column]) > Integer.parseInt(v[column])) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }

    /**
     * Compares the column as text with compareTo, so "10" sorts before "9".
     */
    public String[][] shellsortText(String[][] data, int column)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                String[] v = data[i-1];
                int j = i;
                while (j>h && (data[j-h-1][column].compareTo(v[column])) > 0) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }
    
    public int[][] shellsort(int[][] data, int column)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                int[] v = data[i-1];
                int j = i;
                while (j>h && data[j-h-1][column] > v[column]) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }

    /**
     * Largest first; only the comparison differs from the ascending int[][] version.
     */
    public int[][] shellsortdescending(int[][] data, int column)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                int[] v = data[i-1];
                int j = i;
                while (j>h && data[j-h-1][column] < v[column]) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }

    public double[][] shellsort(double[][] data, int column)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                double[] v = data[i-1];
                int j = i;
                while (j>h && data[j-h-1][column] > v[column]) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }

    public double[] shellsort(double[] data)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                double v = data[i-1];
                int j = i;
                while (j>h && data[j-h-1] > v) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }

    public int[] shellsort(int[] data)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                int v = data[i-1];
                int j = i;
                while (j>h && data[j-h-1] > v) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }

    public int[] shellsortdescending(int[] data)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                int v = data[i-1];
                int j = i;
                while (j>h && data[j-h-1] < v) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }
    
     /**
      * String.compareTo orders by UTF-16 code units, so uppercase letters sort before lowercase
      * ones.
      */
     public String[] shellsort(String[] data)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                String v = data[i-1];
                int j = i;
                while (j>h && (data[j-h-1].compareTo(v)) > 0) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }

    /**
     * Chars compare by their numeric code, the same order compareTo gives for one-character
     * strings.
     */
    public char[] shellsort(char[] data)
    {
        int n = data.length;
        int h;

        for (h=1; h<n; h=3*h+1)
            ;

        do {
            h/=3;
            for (int i=h+1; i<n+1; i++) {
                char v = data[i-1];
                int j = i;
                while (j>h && data[j-h-1] > v) {
                    data[j-1] = data[j-h-1];
                    j-=h;
                }

                data[j-1] = v;
            }
        } while (h>1);

        return data;
    }

    
}
