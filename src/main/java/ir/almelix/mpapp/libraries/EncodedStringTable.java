package ir.almelix.mpapp.libraries;

/**
 * Holds four strings fetched from strings.StringLookup by numeric key. defaultString is the same
 * reference as stringFour. Each construction also runs the lookup for twenty further keys.
 */
public final class EncodedStringTable {
	public final String stringOne = strings.StringLookup.get(-271330099008L);
	public final String stringTwo = strings.StringLookup.get(-318574739264L);
	public final String stringThree = strings.StringLookup.get(-344344543040L);
	public final String stringFour = strings.StringLookup.get(-391589183296L);
	/**
	 * Field initializers run in declaration order, so stringFour is already set when this line
	 * copies it.
	 */
	public final String defaultString = stringFour;

	/**
	 * The twenty lookups here keep no results, so only the effects of the lookup calls themselves
	 * remain.
	 */
	public EncodedStringTable() {
		strings.StringLookup.get(-425948921664L);
		strings.StringLookup.get(-507553300288L);
		strings.StringLookup.get(-683646959424L);
		strings.StringLookup.get(-722301665088L);
		strings.StringLookup.get(-829675847488L);
		strings.StringLookup.get(-838265782080L);
		strings.StringLookup.get(-846855716672L);
		strings.StringLookup.get(-855445651264L);
		strings.StringLookup.get(-924165128000L);
		strings.StringLookup.get(-1065899048768L);
		strings.StringLookup.get(-1259172577088L);
		strings.StringLookup.get(-1452446105408L);
		strings.StringLookup.get(-1473920941888L);
		strings.StringLookup.get(-1495395778368L);
		strings.StringLookup.get(-1516870614848L);
		strings.StringLookup.get(-1538345451328L);
		strings.StringLookup.get(-1559820287808L);
		strings.StringLookup.get(-1581295124288L);
		strings.StringLookup.get(-1757388783424L);
		strings.StringLookup.get(-1765978718016L);
	}
}
