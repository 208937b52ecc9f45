// Stand-in for the obfuscated blur transformation f.b.a.a.b_2: glide-transformations' blur.
package f.b.a.a

import jp.wasabeef.glide.transformations.BlurTransformation

class b_2(radius: Int, sampling: Int) : BlurTransformation(radius, sampling)
