#!/usr/bin/perl
# Writes R.java for the packages named in extra-r.txt, each with the listed names of this app's
# resources and the values aapt gave them.  Usage: extra-r.pl APP_R_TXT LIST OUT_DIR
use strict; use warnings;
my ($app_rtxt, $list, $out) = @ARGV;
my %val;
open my $fh, '<', $app_rtxt or die "$app_rtxt: $!";
while (<$fh>) { chomp; my ($kind, $type, $name, $v) = split / /, $_, 4; $val{"$type $name"} = [$kind, $v]; }
close $fh;
my %pkgs;
open my $l, '<', $list or die "$list: $!";
while (<$l>) { next if /^\s*(#|$)/; chomp; my ($pkg, $type, $name) = split ' ';
  my $e = $val{"$type $name"} or die "extra-r: no $type/$name in the app's resources\n";
  push @{$pkgs{$pkg}{$type}}, "        public static final $e->[0] $name = $e->[1];" }
for my $pkg (sort keys %pkgs) {
  my $dir = "$out/" . ($pkg =~ s|\.|/|gr); system('mkdir', '-p', $dir);
  open my $o, '>', "$dir/R.java" or die;
  print $o "package $pkg;\n\npublic final class R {\n";
  for my $t (sort keys %{$pkgs{$pkg}}) { print $o "    public static final class $t {\n", join("\n", @{$pkgs{$pkg}{$t}}), "\n    }\n"; }
  print $o "}\n"; close $o;
}
