package com.alvonix.momento.model.DetailLaporan;

import com.alvonix.momento.model.recentreport.Datum;

/**
 * The moment a report belongs to (data_moment). Its keys are those of recentreport.Datum, whose
 * fields Gson fills here too.
 */
public class DataMoment extends Datum {

}
