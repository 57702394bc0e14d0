package brilato.gdmp.l10n;

public class Messages {

	public String wrong_file;

}
