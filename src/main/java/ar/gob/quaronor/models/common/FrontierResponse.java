/*
 * Wraps the crossings list parsed from the fronteras endpoint, with paging metadata of count,
 * offset and limit; results stays null until filled.
 */
package ar.gob.quaronor.models.common;

import java.util.ArrayList;

public class FrontierResponse {
    public Metadata metadata;
    public ArrayList<Frontera> results = null;


    public class Resultset {
        public Long count;
        public Long offset;
        public Long limit;
    }

    public class Metadata {
        public Resultset resultset;
    }
}
