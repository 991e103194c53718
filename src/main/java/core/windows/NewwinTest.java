/*
 * Refreshes the window lists once, prints every visible top-level window in z-order, then prints
 * the windows whose titles match each argument regex.
 */
package core.windows;

import java.util.List;

public class NewwinTest {

	public static void main(String[] args) {
		
		NativeWindow.updateLists();
		NativeWindow.dump();
		
		if(args.length > 0){
			for(String s : args){
				dumpSearches(s);
			}
		}
		
	}
	
	private static void dumpSearches(String regex){
		List<NativeWindow> matches = NativeWindow.searchForTitlesMatching(regex);
		for(NativeWindow nw : matches){
			System.out.println(nw);
		}
	}

}
