/*
 * Declares a one-method callback, onClick, that takes a single int argument.
 */
package renraria.net.marasitebyan.Interface;

public interface OnCustomDialogButtonClicked{
	
	 void onClick(int which);


}
