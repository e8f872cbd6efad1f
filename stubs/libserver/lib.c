/* The code of every small native library that the library server's stand-in serves. */
int dynamiclibs_stand_in(void)
{
	return 1;
}
